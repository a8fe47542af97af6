/*
 * Robolectric tests that drive the create, reset and unlock voice screens by tapping each mic icon
 * and feeding the speech recognizer a phrase. They check on-screen text, button visibility, toasts
 * and the password stored in shared preferences under "voice_password". The helper say() is the
 * single route for input: it needs the field activity to be set first and checks the mic icon
 * flips on and then off. The last two tests check that pausing the unlock screen starts
 * LockService with the overlay action only when no correct phrase was heard.
 */
package com.example.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.voicelockscreen.Activities.ResetVoiceActivity;
import com.example.voicelockscreen.Activities.UnlockWithVoiceActivity;
import com.example.voicelockscreen.Activities.VoicePasswordActivity;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.Services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VoiceScreensTest
{
    private Application app;
    /**
     * Screen under test, read by say() and text(); each test must set it before calling either
     * helper.
     */
    private Activity activity;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with "open sesame" stored, which the reset and unlock tests treat as
        // the current password.
        AppConstants.setSharedPreferences("voice_password", "open sesame", app);
    }

    /** Taps the mic, then has the recognizer hear the words. */
    private void say(int mic, String words)
    {
        ImageView mic_icon = activity.findViewById(mic);
        mic_icon.performClick();
        // The tap must switch the icon to mic_on before any result arrives.
        assertEquals(R.drawable.mic_on, shadowOf(mic_icon.getDrawable()).getCreatedFromResId());
        // Runs work the click queued on the main thread before the recognizer is read.
        shadowOf(Looper.getMainLooper()).idle();

        Bundle results = new Bundle();
        // One-element result list, so the screen has exactly one candidate phrase, e.g. ["blue
        // moon"].
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Confirms the screen started a speech recognition request rather than some other intent.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());
        recognizer.triggerOnResults(results);
        // Delivering results must switch the icon back to mic_off.
        assertEquals(R.drawable.mic_off, shadowOf(mic_icon.getDrawable()).getCreatedFromResId());
    }

    private String text(int id)
    {
        // Assumes the id names a TextView in the current activity; a wrong id would fail with a
        // cast or null error.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createSavesTheRecordedPassword()
    {
        // Empty stored value, so saving before recording can be seen to leave it empty.
        AppConstants.setSharedPreferences("voice_password", "", app);
        activity = Robolectric.buildActivity(VoicePasswordActivity.class).setup().get();
        activity.findViewById(R.id.create_voice_button).performClick();
        assertEquals("Please record a password", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppConstants.getSharedPreferences("voice_password", app));

        // A recorded phrase is shown and makes the save button visible.
        say(R.id.create_voice_mic_icon, "blue moon");
        assertEquals("blue moon", text(R.id.create_voice_text_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_voice_button).getVisibility());

        activity.findViewById(R.id.create_voice_button).performClick();
        assertEquals("blue moon", AppConstants.getSharedPreferences("voice_password", app));
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetTakesTheOldPasswordThenTheNewOne()
    {
        activity = Robolectric.buildActivity(ResetVoiceActivity.class).setup().get();
        say(R.id.reset_mic_icon, "blue moon");
        // A wrong old phrase keeps new_voice_button hidden, so no new password can be saved yet.
        assertEquals("Wrong Password\nPlease try again", text(R.id.reset_voice_text_view));
        assertEquals(View.GONE, activity.findViewById(R.id.new_voice_button).getVisibility());

        say(R.id.reset_mic_icon, "open sesame");
        assertEquals("Tap on Mic Icon and Record\nYour New Password", text(R.id.reset_voice_text_view));
        // After the old phrase matches, saving before recording a new one only shows the toast.
        activity.findViewById(R.id.new_voice_button).performClick();
        assertEquals("Please record a password", ShadowToast.getTextOfLatestToast());

        // The same mic now records the new password instead of checking the old one.
        say(R.id.reset_mic_icon, "blue moon");
        assertEquals("blue moon", text(R.id.reset_voice_text_view));
        activity.findViewById(R.id.new_voice_button).performClick();
        assertEquals("blue moon", AppConstants.getSharedPreferences("voice_password", app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockFinishesOnTheStoredPasswordOnly()
    {
        ActivityController<UnlockWithVoiceActivity> controller = Robolectric.buildActivity(UnlockWithVoiceActivity.class).setup();
        activity = controller.get();
        say(R.id.unlock_voice_mic_icon, "blue moon");
        assertEquals("Password Incorrect", text(R.id.unlock_voice_text_view));
        // A wrong phrase leaves the screen open for another try.
        assertFalse(activity.isFinishing());

        say(R.id.unlock_voice_mic_icon, "open sesame");
        assertEquals("Password Correct", text(R.id.unlock_voice_text_view));
        assertTrue(activity.isFinishing());
        // Pausing after success must start no service, unlike the pause in the last test.
        controller.pause();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leavingVoiceUnlockWithoutSuccessPutsTheOverlayBack()
    {
        ActivityController<UnlockWithVoiceActivity> controller = Robolectric.buildActivity(UnlockWithVoiceActivity.class).setup();
        // Pauses with no phrase heard at all.
        controller.pause();

        // Takes the first service started since setup, which must be LockService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        assertEquals("action_display_overlay_on_pause", service.getAction());
        // The unlock screen also finishes itself when left this way.
        assertTrue(controller.get().isFinishing());
    }
}
