/*
 * Robolectric tests for the screens that create and reset the PIN, store the recovery answer, and
 * reveal both passwords for the right answer. submit types values into a screen's fields in order,
 * presses its button and returns each field's error text. This lets one test check validation one
 * field at a time, then read what was stored through AppConstants. A screen that accepts its input
 * finishes; one that refuses it stays open and keeps the stored value unchanged.
 */
package com.example.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.example.voicelockscreen.Activities.ForgotPasswordActivity;
import com.example.voicelockscreen.Activities.PinPasswordActivity;
import com.example.voicelockscreen.Activities.RecoveryQuestionActivity;
import com.example.voicelockscreen.Activities.ResetPinActivity;
import com.example.voicelockscreen.Constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest
{
    private Application app;
    private Activity activity;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
    }

    /** Fills the fields in order, clicks the button, and gives each field's error. */
    private String[] submit(int button, int[] fields, String... values)
    {
        String[] errors = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            EditText field = activity.findViewById(fields[i]);
            // Clears errors left from the previous submit, so any error read afterwards comes from
            // this click.
            field.setError(null);
            field.setText(values[i]);
        }
        activity.findViewById(button).performClick();
        for (int i = 0; i < fields.length; i++)
        {
            CharSequence error = ((EditText) activity.findViewById(fields[i])).getError();
            // Null where the field shows no error after the click.
            errors[i] = error == null ? null : error.toString();
        }
        return errors;
    }

    /**
     * The ids are in the same order as the values passed to submit: the PIN, then its
     * confirmation.
     */
    private static final int[] CREATE_PIN = {R.id.pin_edit_text, R.id.confirm_pin_edit_text};
    /**
     * Old PIN, new PIN, confirmation, in that order.
     */
    private static final int[] RESET_PIN = {R.id.old_pin_edit_text, R.id.new_pin_edit_text, R.id.confirm_new_pin_edit_text};

    @Test
    public void createPinSavesAMatchingPin()
    {
        activity = Robolectric.buildActivity(PinPasswordActivity.class).setup().get();
        submit(R.id.create_pin_button, CREATE_PIN, "2580", "2580");

        assertEquals("2580", AppConstants.getSharedPreferences("pin_password", app));
        assertEquals("Pin Created", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createPinRefusesEmptyShortAndMismatchedPins()
    {
        activity = Robolectric.buildActivity(PinPasswordActivity.class).setup().get();
        // The first field is checked for emptiness before length. "258" has three digits, one
        // under the minimum of four.
        assertEquals("cannot be empty", submit(R.id.create_pin_button, CREATE_PIN, "", "")[0]);
        assertEquals("min length is 4", submit(R.id.create_pin_button, CREATE_PIN, "258", "258")[0]);
        // Once the first field is valid, the confirmation gets the same checks and then must equal
        // it.
        assertEquals("cannot be empty", submit(R.id.create_pin_button, CREATE_PIN, "2580", "")[1]);
        assertEquals("min length is 4", submit(R.id.create_pin_button, CREATE_PIN, "2580", "258")[1]);
        assertEquals("do not match", submit(R.id.create_pin_button, CREATE_PIN, "2580", "2581")[1]);

        // No refused input was saved, and the screen is still open.
        assertEquals("", AppConstants.getSharedPreferences("pin_password", app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetPinChecksTheOldPinThenSavesTheNewOne()
    {
        AppConstants.setSharedPreferences("pin_password", "2580", app);
        activity = Robolectric.buildActivity(ResetPinActivity.class).setup().get();
        assertEquals("cannot be empty", submit(R.id.reset_pin_button, RESET_PIN, "", "1397", "1397")[0]);
        // The old PIN is compared with the stored "2580" before the new fields are looked at.
        assertEquals("incorrect", submit(R.id.reset_pin_button, RESET_PIN, "2581", "1397", "1397")[0]);
        assertEquals("cannot be empty", submit(R.id.reset_pin_button, RESET_PIN, "2580", "", "")[1]);
        assertEquals("min length is 4", submit(R.id.reset_pin_button, RESET_PIN, "2580", "139", "139")[1]);
        assertEquals("cannot be empty", submit(R.id.reset_pin_button, RESET_PIN, "2580", "1397", "")[2]);
        assertEquals("min length is 4", submit(R.id.reset_pin_button, RESET_PIN, "2580", "1397", "139")[2]);
        assertEquals("do not match", submit(R.id.reset_pin_button, RESET_PIN, "2580", "1397", "1398")[2]);
        // The stored PIN is unchanged after every refused attempt.
        assertEquals("2580", AppConstants.getSharedPreferences("pin_password", app));

        submit(R.id.reset_pin_button, RESET_PIN, "2580", "1397", "1397");
        assertEquals("1397", AppConstants.getSharedPreferences("pin_password", app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoveryAnswerIsSavedTrimmedAndMayNotBeEmpty()
    {
        activity = Robolectric.buildActivity(RecoveryQuestionActivity.class).setup().get();
        int[] answer = {R.id.answer_edit_text};
        assertEquals("cannot be empty", submit(R.id.confirm_answer_button, answer, "")[0]);
        assertFalse(activity.isFinishing());

        // Leading and trailing spaces are removed before the answer is saved.
        submit(R.id.confirm_answer_button, answer, "  elm street ");
        assertEquals("elm street", AppConstants.getSharedPreferences("recovery_question", app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordShowsBothPasswordsForTheRightAnswerOnly()
    {
        AppConstants.setSharedPreferences("recovery_question", "elm street", app);
        AppConstants.setSharedPreferences("voice_password", "open sesame", app);
        AppConstants.setSharedPreferences("pin_password", "2580", app);
        activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        int[] answer = {R.id.forgot_answer_edit_text};
        assertEquals("cannot be empty", submit(R.id.forgot_confirm_answer_button, answer, "")[0]);
        // A wrong answer is marked on the field, and no dialog appears.
        assertEquals("Incorrect", submit(R.id.forgot_confirm_answer_button, answer, "oak street")[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // The answer is trimmed before comparing, so " elm street " matches the stored "elm
        // street".
        submit(R.id.forgot_confirm_answer_button, answer, " elm street ");
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        // The dialog title holds both stored passwords, each wrapped in braces.
        assertEquals("Your Voice Password is {open sesame} and your pin is {2580}", title.getText().toString());
    }
}
