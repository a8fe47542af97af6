/*
 * Unlocks by voice. Each mic tap starts one recognition, and the first result is compared with the
 * stored voice password. A match sets unlock_success and closes the task, while a mismatch only
 * updates the text. If the activity pauses before a match, it sends LockService the
 * ACTION_DISPLAY_OVERLAY_ON_PAUSE action and closes itself. The recognizer is created in onCreate
 * and released in onDestroy.
 */
package com.example.voicelockscreen.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;
import com.example.voicelockscreen.Services.LockService;

import java.util.ArrayList;

public class UnlockWithVoiceActivity extends AppCompatActivity implements RecognitionListener {

    private Intent speechRecognizerIntent;
    private ImageView unlock_voice_mic_icon;
    private TextView unlock_voice_text_view;
    private SpeechRecognizer speechRecognizer=null;
    /**
     * Set only by a matching phrase. onPause reads it to decide whether to restart the overlay
     * service.
     */
    private boolean unlock_success=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_with_voice);

        // Views and the recognizer must exist before the mic listener can use them.
        findViewById();
        speechRecognizerSetup();
        clickListeners();
    }

    private void findViewById() {
        unlock_voice_mic_icon = findViewById(R.id.unlock_voice_mic_icon);
        unlock_voice_text_view = findViewById(R.id.unlock_voice_text_view);
    }

    private void speechRecognizerSetup() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // Only one result is requested, and onResults only reads index 0.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    }

    private void clickListeners() {
        unlock_voice_mic_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows mic_on while listening. onResults and onError set it back to
                // mic_off.
                unlock_voice_mic_icon.setImageResource(R.drawable.mic_on);
                recordVoicePassword();
            }
        });
    }

    private void recordVoicePassword() {
        if (speechRecognizer != null) {
            speechRecognizer.startListening(speechRecognizerIntent);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float v) {

    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int i) {
        // A recognition error only resets the icon. The user can tap the mic again to retry.
        unlock_voice_mic_icon.setImageResource(R.drawable.mic_off);
    }

    @Override
    public void onResults(Bundle bundle) {
        unlock_voice_mic_icon.setImageResource(R.drawable.mic_off);
        // Retrieve the possible matches to what was said.
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // An empty result list changes nothing but the icon.
        if (matches.size()>0) {
            // Exact string equality with the stored phrase, so any difference in wording or case
            // gives "Password Incorrect".
            if(matches.get(0).equals(AppConstants.getSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE,getApplicationContext()))){
                // Set before finishAndRemoveTask, because finishing triggers onPause, which would
                // otherwise restart the overlay.
                unlock_success=true;
                unlock_voice_text_view.setText("Password Correct");
                finishAndRemoveTask();
            }else{
                unlock_voice_text_view.setText("Password Incorrect");
            }
        }
    }

    @Override
    public void onPartialResults(Bundle bundle) {

    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }

    @Override
    public void onDestroy() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing without a match, for example by leaving the screen, brings the overlay back and
        // ends this task.
        if(!unlock_success){
            displayVoiceLockScreenOverlayScreen();
            finishAndRemoveTask();
        }
        super.onPause();
    }

    private void displayVoiceLockScreenOverlayScreen() {
        Intent service = new Intent(this, LockService.class);
        service.setAction(AppConstants.ACTION_DISPLAY_OVERLAY_ON_PAUSE);
        // API 26 (O) and later use startForegroundService. Older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        }else{
            startService(service);
        }
    }
}
