/*
 * Lets the user create a PIN of at least four characters, typed twice. On a match, the PIN is
 * saved to the PIN preference, a toast confirms it, and the screen closes by going back. Checks
 * run in order and stop at the first failure, with the error shown on the field at fault.
 */
package com.example.voicelockscreen.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class PinPasswordActivity extends AppCompatActivity
{
    private TextInputEditText pin;
    private TextInputEditText confirm_pin;
    private Button create_pin_button;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_password);

        findViewById();
        clickListeners();
    }

    private void findViewById()
    {
        pin = findViewById(R.id.pin_edit_text);
        confirm_pin = findViewById(R.id.confirm_pin_edit_text);
        create_pin_button = findViewById(R.id.create_pin_button);
    }

    private void clickListeners()
    {
        create_pin_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For example, "123" fails the length rule on pin. "1234" with a confirmation of
                // "1235" reaches the match check and flags confirm_pin with "do not match".
                if (Objects.requireNonNull(pin.getText()).toString().isEmpty())
                {
                    pin.setError("cannot be empty");
                }
                else if (pin.getText().toString().length() < 4)
                {
                    pin.setError("min length is 4");
                }
                else if (Objects.requireNonNull(confirm_pin.getText()).toString().isEmpty())
                {
                    confirm_pin.setError("cannot be empty");
                }
                else if (confirm_pin.getText().toString().length() < 4)
                {
                    confirm_pin.setError("min length is 4");
                }
                else if (!pin.getText().toString().equals(confirm_pin.getText().toString()))
                {
                    confirm_pin.setError("do not match");
                }
                else
                {
                    // The PIN is saved untrimmed, exactly as typed. MainActivity treats any
                    // non-empty value as a PIN being set.
                    AppConstants.setSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE, pin.getText().toString(), getApplicationContext());
                    Toast.makeText(PinPasswordActivity.this, "Pin Created", Toast.LENGTH_SHORT).show();
                    // Returns to the previous screen, where MainActivity's onResume switches the
                    // PIN indicator on.
                    onBackPressed();
                }
            }
        });
    }
}
