/*
 * Records the first voice password. Each mic tap starts one recognition, and the first result
 * overwrites recorded_voice_password, is shown on screen and reveals the create button. Pressing
 * that button saves the phrase under VOICE_PASSWORD_PREFERENCE and goes back, or shows a toast if
 * nothing was heard. Unlike ResetVoiceActivity, no existing password is checked first.
 */
package com.example.voicelockscreen.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.R;

import java.util.ArrayList;

public class VoicePasswordActivity extends AppCompatActivity implements RecognitionListener{

    private Intent speechRecognizerIntent;
    /**
     * Empty until a recognition result arrives. Each later result replaces it, so the last phrase
     * heard is the one saved.
     */
    private String recorded_voice_password="";
    private ImageView voice_mic_icon;
    private TextView voice_text_view;
    private Button create_voice_button;
    /**
     * recordVoicePassword and onDestroy skip it while it is null.
     */
    private SpeechRecognizer speechRecognizer=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_password);

        // Views must be found before the recognizer and listeners use them.
        findViewById();
        speechRecognizerSetup();
        clickListeners();
    }

    private void findViewById() {
        voice_mic_icon = findViewById(R.id.create_voice_mic_icon);
        voice_text_view = findViewById(R.id.create_voice_text_view);
        create_voice_button = findViewById(R.id.create_voice_button);
    }

    private void speechRecognizerSetup() {
        // The recognizer reports back to this activity through the RecognitionListener methods
        // below.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // Only one result is requested, and onResults reads only index 0.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    }

    private void clickListeners() {
        voice_mic_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon stays mic_on until onResults or onError resets it.
                voice_mic_icon.setImageResource(R.drawable.mic_on);
                recordVoicePassword();
            }
        });
        create_voice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voice_mic_icon.setImageResource(R.drawable.mic_off);
                // An empty string means no phrase was captured, so only a toast is shown.
                if(!recorded_voice_password.equals("")){
                    voice_mic_icon.setImageResource(R.drawable.mic_off);
                    // UnlockWithVoiceActivity and ResetVoiceActivity compare against the value
                    // stored under this key.
                    AppConstants.setSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE,recorded_voice_password,getApplicationContext());
                    Toast.makeText(VoicePasswordActivity.this,"Pass Created",Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }else{
                    Toast.makeText(VoicePasswordActivity.this,"Please record a password",Toast.LENGTH_SHORT).show();
                }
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
        // An error leaves any earlier recorded phrase in place, so it can still be saved.
        voice_mic_icon.setImageResource(R.drawable.mic_off);
    }

    @Override
    public void onResults(Bundle bundle) {
        voice_mic_icon.setImageResource(R.drawable.mic_off);
        // Retrieve the possible matches to what was said.
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // An empty result list leaves the previous phrase and the button state unchanged.
        if (matches.size()>0) {
            // For example, saying "open door" twice and then "blue sky" leaves "blue sky" as the
            // phrase to save.
            recorded_voice_password=matches.get(0);
            voice_text_view.setText(matches.get(0));
            // The create button becomes visible only after at least one phrase has been heard.
            create_voice_button.setVisibility(View.VISIBLE);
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
        // Releases the recognizer before the activity is torn down.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

}
