/*
 * Collects the answer to the recovery question, saves it trimmed to the recovery preference, shows
 * a toast and goes back. ForgotPasswordActivity later compares a trimmed answer against this
 * stored value.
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

public class RecoveryQuestionActivity extends AppCompatActivity
{
    private Button confirm_answer_button;
    private TextInputEditText answer_edit_text;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_question);

        findViewById();
        clickListeners();
    }

    private void findViewById()
    {
        confirm_answer_button = findViewById(R.id.confirm_answer_button);
        answer_edit_text = findViewById(R.id.answer_edit_text);
    }

    private void clickListeners()
    {
        confirm_answer_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Input of only spaces passes this check but is saved as an empty string after
                // trimming. MainActivity reads an empty string as the question not yet answered.
                if (Objects.requireNonNull(answer_edit_text.getText()).toString().isEmpty())
                {
                    answer_edit_text.setError("cannot be empty");
                }
                else
                {
                    // Trimming here matches the trimmed comparison in ForgotPasswordActivity, so
                    // leading or trailing spaces never affect recovery.
                    AppConstants.setSharedPreferences(AppConstants.RECOVERY_QUESTION_PREFERENCE, answer_edit_text.getText().toString().trim(), getApplicationContext());
                    Toast.makeText(RecoveryQuestionActivity.this, "Answer Saved", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        });
    }
}
