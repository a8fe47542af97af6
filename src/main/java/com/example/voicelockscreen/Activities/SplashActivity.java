/*
 * Shows a progress bar, then after 3 seconds swaps it for a get-started button. SplashRunnable
 * carries the delayed call back into showGetStartedButton. Tapping the button opens HomeActivity
 * only when setup is marked "completed", overlay drawing is allowed and RECORD_AUDIO is granted.
 * Any other case opens MainActivity.
 */
package com.example.voicelockscreen.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;

public class SplashActivity extends AppCompatActivity {

    private ImageView get_started_button;
    private ProgressBar progressBar;
    public static int adShowCounter=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadInterstitialAd(getApplicationContext());

        findViewById();
        handler();
    }

    private void findViewById() {
        get_started_button = findViewById(R.id.get_started_button);
        progressBar = findViewById(R.id.splash_progress);
    }

    private void handler() {
        // Handler() with no argument uses the calling thread's Looper, here the main thread. The
        // 3000 ms delay counts from onCreate.
        new Handler().postDelayed(new SplashRunnable(this), 3000);
    }

    /**
     * The listener is attached only here, so no tap can reach onGetStartedClick before the delay
     * ends.
     */
    public void showGetStartedButton() {
        progressBar.setVisibility(View.GONE);
        get_started_button.setVisibility(View.VISIBLE);
        get_started_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGetStartedClick(view);
            }
        });
    }

    public void onGetStartedClick(View view) {
        // All three checks must pass. A failure at any level falls through to MainActivity.
        if (AppConstants.getSharedPreferences(AppConstants.SETUP_COMPLETED_PREFERENCE, getApplicationContext())
                .equals("completed")) {
            if (checkIfSystemAlertWindowPermissionGrantedOrNot()) {
                if (checkPermission()) {
                    startActivity(new Intent(SplashActivity.this,HomeActivity.class));
                    // finish drops the splash from the back stack, and return skips the
                    // MainActivity start below.
                    finish();
                    return;
                }
            }
        }
        startActivity(new Intent(SplashActivity.this,MainActivity.class));
        finish();
    }

    private boolean checkIfSystemAlertWindowPermissionGrantedOrNot() {
        // True when this app may draw over other apps.
        return Settings.canDrawOverlays(this);
    }

    private boolean checkPermission() {
        // True only when RECORD_AUDIO is already granted to this app.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED;
    }

    public static void loadInterstitialAd(Context context) {
    }
}
