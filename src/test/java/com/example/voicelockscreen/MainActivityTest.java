/*
 * Robolectric tests for the setup screen. It lists two permissions and three stored secrets as
 * rows with toggles, and leads to the home screen once all five steps are done. Stored values are
 * written through AppConstants under the keys the activity reads, and a key never written reads
 * back as an empty string. Most tests click a view, then read the latest toast or the next
 * activity the screen asked to start. Permission state comes from ShadowSettings and the shadowed
 * application.
 */
package com.example.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.example.voicelockscreen.Activities.HomeActivity;
import com.example.voicelockscreen.Activities.MainActivity;
import com.example.voicelockscreen.Activities.PinPasswordActivity;
import com.example.voicelockscreen.Activities.RecoveryQuestionActivity;
import com.example.voicelockscreen.Activities.VoicePasswordActivity;
import com.example.voicelockscreen.Constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private Application app;
    private MainActivity main;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // setup runs create, start and resume, so the toggles reflect the state at this point.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id)
    {
        main.findViewById(id).performClick();
    }

    private String nextStartedActivity()
    {
        Intent started = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started. The call also removes the intent it returns from
        // the queue.
        return started == null ? null : started.getComponent().getClassName();
    }

    private void grantBoth()
    {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void goArrowWithEveryStepDoneCompletesSetupAndOpensHome()
    {
        grantBoth();
        // Completes all five steps: both permissions plus the three stored values.
        AppConstants.setSharedPreferences("voice_password", "open sesame", app);
        AppConstants.setSharedPreferences("pin_password", "2580", app);
        AppConstants.setSharedPreferences("recovery_question", "elm street", app);

        click(R.id.go_image_view);
        // Completion is recorded as a stored value, which the splash screen reads on a later
        // launch.
        assertEquals("completed", AppConstants.getSharedPreferences("setup_completed", app));
        assertEquals(HomeActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void goArrowToastsTheFirstMissingStepInOrder()
    {
        // Each click is followed by fixing only the step just reported, so the toasts reveal the
        // check order: overlay, audio, voice, PIN, then recovery question.
        click(R.id.go_image_view);
        assertEquals("Please Grant Overlay Permission", ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.go_image_view);
        assertEquals("Please Grant Record Audio Permission", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.go_image_view);
        assertEquals("Please set Voice Password", ShadowToast.getTextOfLatestToast());
        AppConstants.setSharedPreferences("voice_password", "open sesame", app);
        click(R.id.go_image_view);
        assertEquals("Please set Pin", ShadowToast.getTextOfLatestToast());
        AppConstants.setSharedPreferences("pin_password", "2580", app);
        click(R.id.go_image_view);
        assertEquals("Please answer Password Recovery Question", ShadowToast.getTextOfLatestToast());

        // Stopping at any step stores no completion and starts no activity.
        assertEquals("", AppConstants.getSharedPreferences("setup_completed", app));
        assertNull(nextStartedActivity());
    }

    @Test
    public void rowsThreeToFiveOpenTheirScreensOnlyWhileUnset()
    {
        // Row 3 asks for the audio permission before opening anything.
        click(R.id.rel_3);
        assertEquals("Please Grant Record Audio Permission", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int[] rows = {R.id.rel_3, R.id.rel_4, R.id.rel_5};
        String[] keys = {"voice_password", "pin_password", "recovery_question"};
        Class<?>[] screens = {VoicePasswordActivity.class, PinPasswordActivity.class, RecoveryQuestionActivity.class};
        for (int i = 0; i < rows.length; i++)
        {
            // While a row's key is empty, its screen opens.
            click(rows[i]);
            assertEquals(screens[i].getName(), nextStartedActivity());

            // Once the key holds any value, the same row starts nothing.
            AppConstants.setSharedPreferences(keys[i], "set", app);
            click(rows[i]);
            assertNull(nextStartedActivity());
        }
    }

    @Test
    public void permissionRowsAskTheSystemThenLeadToSettings()
    {
        click(R.id.rel_1);
        Intent overlay = shadowOf(main).getNextStartedActivity();
        // The overlay row opens the system overlay settings for this app's package.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.example.voicelockscreen", overlay.getDataString());

        click(R.id.rel_2);
        // The first tap on the audio row asks the system for the permission directly, with no
        // dialog.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // Discards any intent queued by that request, so the read below sees only the settings
        // intent.
        shadowOf(main).getNextStartedActivity();

        // A second tap shows a dialog instead; its positive button leads to the app details
        // settings.
        click(R.id.rel_2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.voicelockscreen", settings.getDataString());
    }

    @Test
    public void privacyRowOpensThePolicyAddress()
    {
        click(R.id.rel_6);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page opened is whatever the string resource holds; this test does not fix its value.
        assertEquals(main.getString(R.string.Privacy), view.getDataString());
    }

    @Test
    public void resumeSwitchesOnTheToggleOfEachStepDone()
    {
        grantBoth();
        AppConstants.setSharedPreferences("pin_password", "2580", app);
        // Rebuilt after the state changes so that resume reads the new state.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] images = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5};
        // On for overlay, audio and PIN; off for the unset voice password and recovery answer.
        int[] expected = {R.drawable.toggle_on, R.drawable.toggle_on, R.drawable.toggle_off, R.drawable.toggle_on, R.drawable.toggle_off};
        for (int i = 0; i < images.length; i++)
        {
            ImageView image = main.findViewById(images[i]);
            assertEquals(expected[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}
