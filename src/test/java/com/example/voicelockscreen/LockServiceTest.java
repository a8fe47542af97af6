/*
 * Robolectric tests for the lock service. They cover its foreground notification, the overlay it
 * adds through the window manager when the phone is unlocked, the buttons on that overlay, and the
 * actions that re-show the overlay or stop the service. setUp creates and starts the service with
 * a plain intent. send restarts it with an action, unlockPhone delivers the user-present
 * broadcast, and overlays reads the views currently attached. The number of attached views shows
 * whether an overlay was added, removed or kept to a single one.
 */
package com.example.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.example.voicelockscreen.Activities.UnlockWithPinActivity;
import com.example.voicelockscreen.Activities.UnlockWithVoiceActivity;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.Services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest
{
    private Application app;
    private ServiceController<LockService> controller;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING = "false";
        // A plain start with start id 1 and no action, matching the start HomeActivity's toggle
        // sends.
        controller = Robolectric.buildService(LockService.class, new Intent(app, LockService.class))
                .create().startCommand(0, 1);
    }

    private List<View> overlays()
    {
        WindowManager windowManager = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views added and not yet removed through this window manager.
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    private void unlockPhone()
    {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Broadcasts reach receivers through the main looper, so it is drained before the overlay
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action)
    {
        // Reuses the created service, so onStartCommand runs again on the same instance with start
        // id 2.
        controller.withIntent(new Intent(app, LockService.class).setAction(action)).startCommand(0, 2);
    }

    @Test
    public void startPostsTheNotificationAndEachUnlockShowsTheOverlay()
    {
        assertEquals("true", AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("channel1", notification.getChannelId());
        assertEquals(R.drawable.ic_launcher_background, notification.getSmallIcon().getResId());
        assertEquals(0, overlays().size());

        unlockPhone();
        assertEquals(1, overlays().size());
        assertTrue(overlays().get(0).findViewById(R.id.voice_unlock).isShown());
    }

    @Test
    public void unlockButtonsRemoveTheOverlayAndOpenTheirScreenInANewTask()
    {
        int[] buttons = {R.id.voice_unlock, R.id.pin_unlock};
        Class<?>[] screens = {UnlockWithVoiceActivity.class, UnlockWithPinActivity.class};
        for (int i = 0; i < buttons.length; i++)
        {
            // The previous pass's click removed the overlay, so each pass unlocks again to get a
            // fresh one.
            unlockPhone();
            overlays().get(0).findViewById(buttons[i]).performClick();

            assertEquals(0, overlays().size());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The flags are masked because other flags may be set as well. The new-task flag is
            // required because the activity is started from a service, not an activity.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Test
    public void overlayOnPauseAddsTheOverlayBackOnce()
    {
        // With no overlay dismissed yet, this action adds nothing.
        send("action_display_overlay_on_pause");
        assertEquals(0, overlays().size());

        unlockPhone();
        overlays().get(0).findViewById(R.id.pin_unlock).performClick();
        send("action_display_overlay_on_pause");
        // Sent twice to show that the repeat adds no second overlay.
        send("action_display_overlay_on_pause");
        assertEquals(1, overlays().size());
    }

    @Test
    public void anUnlockWhileTheOverlayShowsAddsNoSecondOne()
    {
        unlockPhone();
        unlockPhone();
        assertEquals(1, overlays().size());
        overlays().get(0).findViewById(R.id.pin_unlock).performClick();
        assertEquals(0, overlays().size());

        // Re-adds the overlay; the unlock that follows must not add another.
        send("action_display_overlay_on_pause");
        unlockPhone();
        assertEquals(1, overlays().size());
    }

    @Test
    public void aSecondStartKeepsOneReceiverWhichTheStopRemoves()
    {
        // A null action repeats the plain start, yet only one receiver ends up registered.
        send(null);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());

        controller.destroy();
        unlockPhone();
        assertEquals(0, overlays().size());
    }

    @Test
    public void stopListenStopsTheServiceWhichClearsEverything()
    {
        unlockPhone();
        send("action_stop_listen");
        // This action makes the service stop itself. The test then calls destroy itself to run the
        // teardown.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        controller.destroy();
        assertEquals("false", AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING);
        assertEquals(0, overlays().size());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        unlockPhone();
        assertEquals(0, overlays().size());
    }
}
