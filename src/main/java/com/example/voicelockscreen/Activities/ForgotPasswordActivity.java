/*
 * Asks for the recovery answer and, when it matches the stored one, shows the saved voice password
 * and PIN in a dialog. onCreate loads the layout, starts the fullscreen and banner ads through
 * AdAdmob, binds the views, then attaches the click handler. The binding has to come first because
 * the handler reads the fields. The answer compared here is the one RecoveryQuestionActivity saves
 * under the same preference.
 */
package com.example.voicelockscreen.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.voicelockscreen.AdAdmob;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class ForgotPasswordActivity extends AppCompatActivity
{
    private Button confirm_answer_button;
    private TextInputEditText answer_edit_text;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        AdAdmob adAdmob = new AdAdmob(ForgotPasswordActivity.this);
        adAdmob.FullscreenAd(ForgotPasswordActivity.this);

        RelativeLayout adLayout = findViewById(R.id.banner);
        adAdmob.BannerAd(adLayout, ForgotPasswordActivity.this);

        findViewById();
        clickListeners();
    }

    /**
     * This helper shares its name with the framework lookup but takes no arguments, and it fills
     * the button and text field.
     */
    private void findViewById()
    {
        confirm_answer_button = findViewById(R.id.forgot_confirm_answer_button);
        answer_edit_text = findViewById(R.id.forgot_answer_edit_text);
    }

    private void clickListeners()
    {
        confirm_answer_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // requireNonNull throws if the field has no text object. The empty check uses
                // untrimmed text, so input of only spaces passes here and is compared below as an
                // empty string.
                if (Objects.requireNonNull(answer_edit_text.getText()).toString().isEmpty())
                {
                    answer_edit_text.setError("cannot be empty");
                }
                else
                {
                    // The answer must match the stored one exactly, case included, after trimming.
                    // RecoveryQuestionActivity also trims before it saves.
                    if (answer_edit_text.getText().toString().trim().equals(AppConstants.getSharedPreferences(AppConstants.RECOVERY_QUESTION_PREFERENCE, getApplicationContext())))
                    {
                        passwordDialog();
                    }
                    else
                    {
                        answer_edit_text.setError("Incorrect");
                    }
                }
            }
        });
    }

    private void passwordDialog()
    {
        // The title puts both stored values in braces, and the OK button only dismisses the
        // dialog.
        new AlertDialog.Builder(ForgotPasswordActivity.this)
                .setTitle("Your Voice Password is {" + AppConstants.getSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE, getApplicationContext())+ "} and your pin is {" + AppConstants.getSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE, getApplicationContext()) + "}")
                .setPositiveButton("ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }
}
