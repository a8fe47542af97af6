/*
 * Setup checklist shown before the home screen. Six rows let the user grant overlay permission,
 * grant record-audio permission, create a voice password, create a PIN, answer the recovery
 * question, and open the privacy page. Each setup row acts only while its step is incomplete, and
 * onResume switches the matching indicator on once the step is done. The go button checks the
 * steps in order and reports the first one missing. Only when every step passes does it store
 * SETUP_COMPLETED_PREFERENCE, open HomeActivity and finish this screen. A stored step counts as
 * done when its preference string is non-empty.
 */
package com.example.voicelockscreen.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.voicelockscreen.AdAdmob;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;

public class MainActivity extends AppCompatActivity
{
    /**
     * rel_1 to rel_6 are the tap targets. img_1 to img_5 are indicators for the first five rows;
     * rel_6 has none.
     */
    private RelativeLayout
            rel_1,
            rel_2,
            rel_3,
            rel_4,
            rel_5,
            rel_6;

    private ImageView
            img_1,
            img_2,
            img_3,
            img_4,
            img_5,
            go_image_view;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdAdmob adAdmob = new AdAdmob(MainActivity.this);
        adAdmob.FullscreenAd(MainActivity.this);

        RelativeLayout adLayout = findViewById(R.id.banner);
        adAdmob.BannerAd(adLayout, MainActivity.this);

        findViewById();
        clickListeners();
    }

    private void findViewById()
    {
        rel_1 = findViewById(R.id.rel_1);
        rel_2 = findViewById(R.id.rel_2);
        rel_3 = findViewById(R.id.rel_3);
        rel_4 = findViewById(R.id.rel_4);
        rel_5 = findViewById(R.id.rel_5);
        rel_6 = findViewById(R.id.rel_6);

        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_4 = findViewById(R.id.img_4);
        img_5 = findViewById(R.id.img_5);

        go_image_view = findViewById(R.id.go_image_view);
    }

    private void clickListeners()
    {
        rel_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the system overlay settings only when permission is missing; if it is
                // already granted, the tap does nothing.
                if (!checkIfSystemAlertWindowPermissionGrantedOrNot())
                {
                    getSystemAlertWindowPermission();
                }
            }
        });

        rel_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // requestPermission chooses between the system prompt and the settings dialog.
                if (!checkPermission())
                {
                    requestPermission();
                }
            }
        });

        rel_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Voice password setup needs record-audio permission first. Once it is granted,
                // the screen opens only if no voice password is stored yet.
                if (!checkPermission())
                {
                    Toast.makeText(MainActivity.this, "Please Grant Record Audio Permission", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (AppConstants.getSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE, getApplicationContext()).equals(""))
                    {
                        startActivity(new Intent(MainActivity.this, VoicePasswordActivity.class));
                    }
                }
            }
        });

        rel_4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No permission is needed here. The screen opens only while the stored PIN is
                // empty, so an existing PIN cannot be replaced from this row.
                if (AppConstants.getSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE, getApplicationContext()).equals(""))
                {
                    startActivity(new Intent(MainActivity.this, PinPasswordActivity.class));
                }
            }
        });

        rel_5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same rule as the PIN row: the row opens only while no answer is stored.
                if (AppConstants.getSharedPreferences(AppConstants.RECOVERY_QUESTION_PREFERENCE, getApplicationContext()).equals(""))
                {
                    startActivity(new Intent(MainActivity.this, RecoveryQuestionActivity.class));
                }
            }
        });

        rel_6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The address comes from the R.string.Privacy resource and opens in whatever app
                // handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.Privacy)));
                startActivity(intent);
            }
        });

        go_image_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The first failing check wins. For example, with both permissions granted, a
                // voice password set and no PIN stored, the user sees "Please set Pin" even if the
                // recovery answer is also missing.
                if (!checkIfSystemAlertWindowPermissionGrantedOrNot())
                {
                    Toast.makeText(MainActivity.this, "Please Grant Overlay Permission", Toast.LENGTH_SHORT).show();
                }
                else if (!checkPermission())
                {
                    Toast.makeText(MainActivity.this, "Please Grant Record Audio Permission", Toast.LENGTH_SHORT).show();
                }
                else if (AppConstants.getSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE, getApplicationContext()).equals(""))
                {
                    Toast.makeText(MainActivity.this, "Please set Voice Password", Toast.LENGTH_SHORT).show();
                }
                else if (AppConstants.getSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE, getApplicationContext()).equals(""))
                {
                    Toast.makeText(MainActivity.this, "Please set Pin", Toast.LENGTH_SHORT).show();
                }
                else if (AppConstants.getSharedPreferences(AppConstants.RECOVERY_QUESTION_PREFERENCE, getApplicationContext()).equals(""))
                {
                    Toast.makeText(MainActivity.this, "Please answer Password Recovery Question", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Written only after all five checks pass.
                    AppConstants.setSharedPreferences(AppConstants.SETUP_COMPLETED_PREFERENCE, "completed", getApplicationContext());
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    // finish takes this screen off the back stack, so back from HomeActivity does
                    // not return here.
                    finish();
                }
            }
        });
    }


    private boolean checkIfSystemAlertWindowPermissionGrantedOrNot()
    {
        return Settings.canDrawOverlays(MainActivity.this);
    }

    private void getSystemAlertWindowPermission()
    {
        // The package URI points the overlay settings screen at this app.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private boolean checkPermission()
    {
        return ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission()
    {
        // The first call stores "requested" and shows the system prompt with request code 100. Any
        // later call, including after a denial, sees a non-empty preference and shows
        // permissionDialog instead.
        if (AppConstants.getSharedPreferences(AppConstants.RECORD_AUDIO_PERMISSION_PREFERENCE, getApplicationContext()).equals(""))
        {
            AppConstants.setSharedPreferences(AppConstants.RECORD_AUDIO_PERMISSION_PREFERENCE, "requested", getApplicationContext());
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }
        else
        {
            permissionDialog();
        }
    }

    private void permissionDialog()
    {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("Please Grant Record Audio Permission")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Opens this app's details page in system settings, where the permission
                        // can be granted by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onResume()
    {
        // Indicators are only ever switched on here, never back off. Revoking a permission while
        // this screen exists leaves its image showing as on.
        if (checkIfSystemAlertWindowPermissionGrantedOrNot())
        {
            img_1.setImageResource(R.drawable.toggle_on);
        }

        if (checkPermission())
        {
            img_2.setImageResource(R.drawable.toggle_on);
        }

        // A non-empty stored value marks the voice password step as done.
        if (!AppConstants.getSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE, getApplicationContext()).equals(""))
        {
            img_3.setImageResource(R.drawable.toggle_on);
        }

        if (!AppConstants.getSharedPreferences(AppConstants.PIN_PASSWORD_PREFERENCE, getApplicationContext()).equals(""))
        {
            img_4.setImageResource(R.drawable.toggle_on);
        }

        if (!AppConstants.getSharedPreferences(AppConstants.RECOVERY_QUESTION_PREFERENCE, getApplicationContext()).equals(""))
        {
            img_5.setImageResource(R.drawable.toggle_on);
        }

        super.onResume();
    }
}
