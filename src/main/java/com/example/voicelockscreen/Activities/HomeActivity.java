/*
 * Main screen after setup. Two images act as one on/off switch for LockService, and three buttons
 * open the reset-voice, reset-PIN and forgot-password screens. The switch reads the shared string
 * flag AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING to decide whether a tap may act and which image
 * onResume shows, but these handlers never write that flag. Turning on requires overlay and
 * record-audio permission. Turning off sends the service a stop action. Each navigation tap also
 * steps SplashActivity.adShowCounter before starting its screen.
 */
package com.example.voicelockscreen.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.voicelockscreen.AdAdmob;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;
import com.example.voicelockscreen.Services.LockService;

public class HomeActivity extends AppCompatActivity
{
    /**
     * The handlers and onResume swap the visibility of toggle_off and toggle_on so the pair
     * behaves as a single switch.
     */
    private ImageView
            toggle_off,
            toggle_on,
            reset_voice_button,
            reset_pin_button,
            forgot_password_button;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        AdAdmob adAdmob = new AdAdmob(HomeActivity.this);
        adAdmob.FullscreenAd(HomeActivity.this);

        RelativeLayout adLayout = findViewById(R.id.banner);
        adAdmob.BannerAd(adLayout, HomeActivity.this);

        findViewById();
        clickListeners();
    }

    private void findViewById()
    {
        toggle_off = findViewById(R.id.toggle_off);
        toggle_on = findViewById(R.id.toggle_on);
        reset_voice_button = findViewById(R.id.reset_voice_button);
        reset_pin_button = findViewById(R.id.reset_pin_button);
        forgot_password_button = findViewById(R.id.forgot_password_button);
    }

    private void clickListeners()
    {
        toggle_off.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The handler acts only when the flag reads "false". If either permission is
                // missing, nothing happens: the off image stays and no message is shown.
                if (AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING.equals("false"))
                {
                    if (checkIfSystemAlertWindowPermissionGrantedOrNot())
                    {
                        if (checkPermission())
                        {
                            toggle_off.setVisibility(View.INVISIBLE);
                            toggle_on.setVisibility(View.VISIBLE);
                            Intent serviceIntent = new Intent(HomeActivity.this, LockService.class);
                            // startForegroundService exists only from API 26 (O), so older devices
                            // use startService with the same intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            {
                                startForegroundService(serviceIntent);
                            }
                            else
                            {
                                startService(serviceIntent);
                            }
                        }
                    }
                }
            }
        });

        toggle_on.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stopping goes through the same start call, with ACTION_STOP_LISTEN set on the
                // intent. LockService therefore receives the stop request as an incoming intent,
                // not through stopService.
                if (AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING.equals("true"))
                {
                    toggle_on.setVisibility(View.INVISIBLE);
                    toggle_off.setVisibility(View.VISIBLE);
                    Intent serviceIntent = new Intent(HomeActivity.this, LockService.class);
                    serviceIntent.setAction(AppConstants.ACTION_STOP_LISTEN);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        startForegroundService(serviceIntent);
                    }
                    else
                    {
                        startService(serviceIntent);
                    }
                }
            }
        });

        reset_voice_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The reset-voice screen opens only while record-audio permission is held;
                // otherwise a toast asks for it.
                if (checkPermission())
                {
                    // The counter alternates between 0 and 1. From 0 it becomes 1. From 1 it
                    // becomes 2, and the next check resets it to 0. The count is shared with the
                    // other two buttons.
                    if (SplashActivity.adShowCounter != 2)
                    {
                        SplashActivity.adShowCounter++;
                    }

                    if (SplashActivity.adShowCounter == 2)
                    {
                        SplashActivity.adShowCounter = 0;
                    }
                    startActivity(new Intent(getApplicationContext(), ResetVoiceActivity.class));
                }
                else
                {
                    Toast.makeText(HomeActivity.this, "Please grant record audio permission", Toast.LENGTH_SHORT).show();
                }
            }
        });

        reset_pin_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same counter step as the reset-voice button, but with no permission check.
                if (SplashActivity.adShowCounter != 2)
                {
                    SplashActivity.adShowCounter++;
                }

                if (SplashActivity.adShowCounter == 2)
                {
                    SplashActivity.adShowCounter = 0;
                }
                startActivity(new Intent(getApplicationContext(), ResetPinActivity.class));
            }
        });

        forgot_password_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same counter step; from 1 this tap leaves it at 0 again.
                if (SplashActivity.adShowCounter != 2)
                {
                    SplashActivity.adShowCounter++;
                }

                if (SplashActivity.adShowCounter == 2)
                {
                    SplashActivity.adShowCounter = 0;
                }
                startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
            }
        });
    }

    private boolean checkIfSystemAlertWindowPermissionGrantedOrNot()
    {
        return Settings.canDrawOverlays(HomeActivity.this);
    }

    private boolean checkPermission()
    {
        return ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume()
    {
        // This runs after onCreate has bound the images. If the flag reads neither "true" nor
        // "false", both images keep their current visibility.
        if (AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING.equals("true"))
        {
            toggle_on.setVisibility(View.VISIBLE);
            toggle_off.setVisibility(View.INVISIBLE);
        }
        else if (AppConstants.IS_LOCK_SCREEN_SERVICE_RUNNING.equals("false"))
        {
            toggle_off.setVisibility(View.VISIBLE);
            toggle_on.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }
}
