/*
 * Robolectric tests for the launch screen. The launcher intent opens it, and the get-started
 * button appears after three seconds of main-looper time. Pressing the button finishes the screen
 * and opens either the home screen or setup. With setup stored as completed and audio granted, the
 * overlay permission alone decides which screen opens.
 */
package com.example.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.voicelockscreen.Activities.HomeActivity;
import com.example.voicelockscreen.Activities.MainActivity;
import com.example.voicelockscreen.Activities.SplashActivity;
import com.example.voicelockscreen.Constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    @Test
    public void launcherOpensSplashThatShowsGetStartedAfterThreeSeconds()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so this checks which activity is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // Built with the launcher intent itself rather than a default one.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        View button = splash.findViewById(R.id.get_started_button);
        assertEquals(View.GONE, button.getVisibility());

        // Advances the main looper's clock by three seconds so the delayed reveal runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progress).getVisibility());
    }

    private Intent getStartedAfterSetup()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Audio is granted here; each caller sets the overlay permission before calling.
        AppConstants.setSharedPreferences("setup_completed", "completed", app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        splash.findViewById(R.id.get_started_button).performClick();
        assertTrue(splash.isFinishing());
        // Returns the intent the button started so the caller can check its target.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void completedSetupWithBothPermissionsOpensHome()
    {
        ShadowSettings.setCanDrawOverlays(true);

        assertEquals(HomeActivity.class.getName(), getStartedAfterSetup().getComponent().getClassName());
    }

    @Test
    public void completedSetupWithoutOverlayPermissionOpensSetup()
    {
        ShadowSettings.setCanDrawOverlays(false);

        assertEquals(MainActivity.class.getName(), getStartedAfterSetup().getComponent().getClassName());
    }
}
