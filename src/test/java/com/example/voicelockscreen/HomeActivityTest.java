/*
 * Robolectric tests for the home screen's lock-service toggle and its three navigation buttons.
 * Each test starts with the shared running flag set to "false", overlay permission allowed and
 * audio recording granted. Each then builds and resumes HomeActivity and inspects which services
 * and activities it asked the application to start. Robolectric records a started service without
 * running it, so the first test drives LockService by hand to see the flag the service sets.
 */
package com.example.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.example.voicelockscreen.Activities.ForgotPasswordActivity;
import com.example.voicelockscreen.Activities.HomeActivity;
import com.example.voicelockscreen.Activities.ResetPinActivity;
import com.example.voicelockscreen.Activities.ResetVoiceActivity;
import com.example.voicelockscreen.Activities.SplashActivity;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.Services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
    private Application app;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // A static field keeps its value between tests, so it is reset here. Tests that need a
        // running service set it themselves.
        AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING = "false";
        // Also static; it is fixed at 1 so every test starts from the same value.
        SplashActivity.adShowCounter = 1;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void toggleOffStartsTheLockService()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.toggle_off).performClick();

        // The toggle sends a plain start with no action, unlike the stop action checked in a later
        // test.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        assertNull(service.getAction());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.toggle_off).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toggle_on).getVisibility());

        // Runs the captured intent through a real create and start, which is what sets the flag to
        // "true".
        Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
        assertEquals("true", AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING);
    }

    @Test
    public void toggleOffStartsNothingWithoutEitherPermission()
    {
        // First case: overlay denied while audio stays granted from setUp.
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.toggle_off).performClick();
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Second case on a fresh activity: overlay allowed and audio denied. The toggle must also
        // stay in its off state.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.toggle_off).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toggle_off).getVisibility());
    }

    @Test
    public void toggleOnSendsStopListenAndResumeShowsTheRunningFlag()
    {
        // Set before the activity is built so resume reads it and shows the on toggle.
        AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING = "true";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.toggle_on).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.toggle_off).getVisibility());

        home.findViewById(R.id.toggle_on).performClick();
        // Stopping also goes through startService, carrying the stop-listen action rather than
        // calling stopService.
        assertEquals("action_stop_listen", shadowOf(app).getNextStartedService().getAction());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toggle_off).getVisibility());
    }

    @Test
    public void resetAndForgotButtonsOpenTheirScreensOnEveryTap()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.reset_voice_button, R.id.reset_pin_button, R.id.forgot_password_button};
        Class<?>[] screens = {ResetVoiceActivity.class, ResetPinActivity.class, ForgotPasswordActivity.class};
        for (int i = 0; i < buttons.length; i++)
        {
            // Each button is tapped twice to show that a second tap opens its screen again.
            // getNextStartedActivity removes the intent it returns, so each assertion sees only
            // the newest start.
            for (int tap = 0; tap < 2; tap++)
            {
                home.findViewById(buttons[i]).performClick();
                assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
