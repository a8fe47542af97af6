/*
 * Lets the user change the stored PIN. The button's click handler checks the fields in a fixed
 * order, marks the first failing field with an error and stops there. It saves the new PIN and
 * leaves the screen only after every check passes.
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

public class ResetPinActivity extends AppCompatActivity {

    /**
     * old must equal the stored PIN. new_pin and confirm_new_pin must be equal and at least 4
     * characters long.
     */
    private TextInputEditText old,new_pin,confirm_new_pin;
    private Button reset_pin_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);

        // The views must be looked up before clickListeners attaches the listener, because
        // reset_pin_button is null until then.
        findViewById();
        clickListeners();
    }

    private void findViewById() {
        old = findViewById(R.id.old_pin_edit_text);
        new_pin = findViewById(R.id.new_pin_edit_text);
        confirm_new_pin = findViewById(R.id.confirm_new_pin_edit_text);
        reset_pin_button = findViewById(R.id.reset_pin_button);
    }

    private void clickListeners() {
        reset_pin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The else-if chain stops at the first failure, so each click shows one error. For
                // example, an empty old PIN together with a short new PIN only marks old with
                // "cannot be empty".
                if(Objects.requireNonNull(old.getText()).toString().isEmpty()){
                    old.setError("cannot be empty");
                }
                else if(!old.getText().toString().equals(AppConstants.getSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE,getApplicationContext()))){
                    old.setError("incorrect");
                }
                else if(Objects.requireNonNull(new_pin.getText()).toString().isEmpty()){
                    new_pin.setError("cannot be empty");
                }
                else if(new_pin.getText().toString().length()<4){
                    new_pin.setError("min length is 4");
                }
                else if(Objects.requireNonNull(confirm_new_pin.getText()).toString().isEmpty()){
                    confirm_new_pin.setError("cannot be empty");
                }
                else if(confirm_new_pin.getText().toString().length()<4){
                    confirm_new_pin.setError("min length is 4");
                }
                else if(!new_pin.getText().toString().equals(confirm_new_pin.getText().toString())){
                    confirm_new_pin.setError("do not match");
                }
                else{
                    // Overwrites the stored PIN under the same key the old-PIN check reads, then
                    // returns to the previous screen.
                    AppConstants.setSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE,new_pin.getText().toString(),getApplicationContext());
                    Toast.makeText(ResetPinActivity.this,"Pin reset",Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        });
    }
}
