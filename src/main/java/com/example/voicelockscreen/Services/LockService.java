/*
 * Runs as a foreground service that, once the user gets past the system keyguard
 * (ACTION_USER_PRESENT), covers the screen with an overlay offering voice or PIN unlock.
 * onStartCommand dispatches on the intent action: stop the service, re-show the existing overlay,
 * or start the lock with a notification and receiver. The overlay view, its window parameters and
 * the WindowManager are created in inflateOverlayView and kept in fields. The re-show action and
 * onDestroy reuse those fields, and windowManagerHasView records whether the view is attached. A
 * tap on either button detaches the overlay and opens the matching unlock activity.
 */
package com.example.voicelockscreen.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import com.example.voicelockscreen.Activities.UnlockWithPinActivity;
import com.example.voicelockscreen.Activities.UnlockWithVoiceActivity;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;

public class LockService extends Service {

    private BroadcastReceiver broadcastReceiver = null;
    private FrameLayout frameLayout = null;
    private WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager = null;
    private boolean windowManagerHasView = false;

    public LockService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (AppConstants.ACTION_STOP_LISTEN.equals(intent.getAction())) {
                // Passing true also removes the ongoing notification; onDestroy then detaches the
                // overlay and unregisters the receiver.
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            } else if (AppConstants.ACTION_DISPLAY_OVERLAY_ON_PAUSE.equals(intent.getAction())) {
                // windowManager is only set once an overlay has been inflated, so before the first
                // ACTION_USER_PRESENT this request adds nothing.
                if (!windowManagerHasView) {
                    addViewToWindowManager();
                }
                return START_STICKY;
            }
            else {
                // Any other action starts the lock: running flag, foreground notification, then
                // the unlock receiver, registered once so that onDestroy can unregister it.
                AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING = "true";
                createNotification();
                if (broadcastReceiver == null) {
                    registerLockReceiver();
                }
            }
        }
        // A null intent, which a sticky restart can deliver, reaches here without creating the
        // notification or the receiver.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING = "false";
        if (windowManagerHasView && windowManager != null) {
            // Checked first because removing a view that is not attached throws
            // IllegalArgumentException.
            windowManager.removeView(frameLayout);
        }
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so repeated start
            // commands can run this safely.
            NotificationChannel notificationChannel = new NotificationChannel("channel1", "LockScreenChannel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("LockScreenChannelDescription");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = new NotificationCompat.Builder(this, "channel1")
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle("Voice Lock Screen is Active")
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .build();
        // The fixed id 10 means later calls replace this notification rather than adding another.
        startForeground(10, notification);
    }

    private void registerLockReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An overlay already showing is kept; adding another would leave one that can't be lifted.
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) && !windowManagerHasView) {
                    inflateOverlayView();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void inflateOverlayView() {
        // Each call inflates a new view and overwrites the fields, so the re-show action always
        // reuses the most recently inflated overlay.
        frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.overlay_layout, null);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // Android O and later reject TYPE_SYSTEM_ALERT for app windows; both types need the
        // draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE keeps key input with the window behind, and FLAG_NOT_TOUCH_MODAL
        // passes touches outside this window's bounds to the windows beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        View pinUnlock = frameLayout.findViewById(R.id.pin_unlock);
        View voiceUnlock = frameLayout.findViewById(R.id.voice_unlock);

        voiceUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before launching so the activity is visible. The view
                // stays in the fields for the re-show action.
                removeViewFromWindowManager();
                Intent intent = new Intent(getApplicationContext(), UnlockWithVoiceActivity.class);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        pinUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeViewFromWindowManager();
                Intent intent = new Intent(getApplicationContext(), UnlockWithPinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        addViewToWindowManager();
    }
    /**
     * The flag is set only when addView actually ran, so callers checking it never see true
     * without an attached view.
     */
    private void addViewToWindowManager() {
        if (windowManager != null) {
            windowManager.addView(frameLayout, layoutParams);
            windowManagerHasView = true;
        }
    }

    private void removeViewFromWindowManager() {
        if (windowManager != null) {
            windowManager.removeView(frameLayout);
            windowManagerHasView = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
