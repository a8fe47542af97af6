/*
 * Shows a PasscodeView configured from the stored PIN and closes the task once its onSuccess
 * fires. If the activity pauses before success, it sends LockService the
 * ACTION_DISPLAY_OVERLAY_ON_PAUSE action and closes itself.
 */
package com.example.voicelockscreen.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;
import com.example.voicelockscreen.Services.LockService;

public class UnlockWithPinActivity extends AppCompatActivity {

    private PasscodeView passcode_view;
    /**
     * Set only in onSuccess. onPause reads it to choose between closing quietly and restarting the
     * overlay service.
     */
    private boolean unlock_success=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_with_pin);

        findViewById();
        passcodeViewSetup();
    }

    private void findViewById() {
        passcode_view = findViewById(R.id.passcode_view);
    }

    private void passcodeViewSetup() {
        // The expected length comes from the stored PIN, so a stored "123456" gives 6.
        passcode_view.setPasscodeLength(AppConstants.getSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE,getApplicationContext())
                .length());
        passcode_view.setLocalPasscode(AppConstants.getSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE,getApplicationContext()));

        passcode_view.setListener(new PasscodeView.PasscodeViewListener() {
            @Override
            public void onFail(String wrongPassword) {
            }

            @Override
            public void onSuccess(String password) {
                // Set before finishAndRemoveTask, because finishing pauses the activity and
                // onPause would otherwise start the service.
                unlock_success=true;
                finishAndRemoveTask();
            }
        });
    }

    private void displayVoiceLockScreenOverlayScreen() {
        Intent service = new Intent(this, LockService.class);
        service.setAction(AppConstants.ACTION_DISPLAY_OVERLAY_ON_PAUSE);
        // From API 26 (O) on, a foreground service start is used instead of a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        }else{
            startService(service);
        }
    }

    @Override
    public void onPause() {
        // Any pause without a prior successful unlock brings the overlay back and ends this task.
        if(!unlock_success){
            displayVoiceLockScreenOverlayScreen();
            finishAndRemoveTask();
        }
        super.onPause();
    }
}
