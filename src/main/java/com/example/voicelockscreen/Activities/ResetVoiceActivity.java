/*
 * Replaces the stored voice password in two stages, both driven by speech results. First a spoken
 * phrase must equal the stored one, then a second phrase is recorded and saved when the button is
 * pressed. The activity is its own RecognitionListener, so each mic tap starts one recognition and
 * onResults moves the flow forward. reset_pass_boolean holds the stage and voice_password_string
 * holds the latest phrase. The recognizer is created in onCreate and released in onDestroy.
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

public class ResetVoiceActivity extends AppCompatActivity implements RecognitionListener {

    private Intent speechRecognizerIntent;
    /**
     * False while the old password is being checked. It becomes true once a phrase matches and is
     * never set back, so every later result is treated as the new password.
     */
    private boolean reset_pass_boolean=false;
    /**
     * The latest recognised phrase. An empty string makes the save button show a toast instead of
     * saving.
     */
    private String voice_password_string="";
    private ImageView reset_mic_icon;
    private TextView reset_voice_text_view;
    private Button reset_voice_button;
    private SpeechRecognizer speechRecognizer=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_voice);

        // Views come first, then the recognizer, then the listeners, so a mic tap always finds
        // both the icon and the recognizer ready.
        findViewById();
        speechRecognizerSetup();
        clickListeners();
    }

    private void findViewById() {
        reset_mic_icon = findViewById(R.id.reset_mic_icon);
        reset_voice_text_view = findViewById(R.id.reset_voice_text_view);
        reset_voice_button = findViewById(R.id.new_voice_button);
    }

    private void speechRecognizerSetup() {
        // The recognizer is bound to this activity. The intent built below is reused by every
        // startListening call.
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
        reset_mic_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon stays mic_on while listening. onResults and onError both set it back to
                // mic_off.
                reset_mic_icon.setImageResource(R.drawable.mic_on);
                recordVoicePassword();
            }
        });
        reset_voice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever phrase is held. An empty string only shows a toast and keeps the
                // screen open.
                if(!voice_password_string.equals("")){
                    reset_mic_icon.setImageResource(R.drawable.mic_off);
                    // Stored under the same key that onResults compares against and that
                    // UnlockWithVoiceActivity checks.
                    AppConstants.setSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE,voice_password_string,getApplicationContext());
                    Toast.makeText(ResetVoiceActivity.this,"Pass Created",Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }else{
                    Toast.makeText(ResetVoiceActivity.this,"Please record a password",Toast.LENGTH_SHORT).show();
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
        // An error only resets the icon. The stage and the held phrase stay unchanged, so the user
        // can tap the mic again.
        reset_mic_icon.setImageResource(R.drawable.mic_off);
    }

    @Override
    public void onResults(Bundle bundle) {
        reset_mic_icon.setImageResource(R.drawable.mic_off);
        // Retrieve the possible matches to what was said.
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Stage one: the heard phrase must equal the stored voice password.
        if(!reset_pass_boolean){
            if (matches.size()>0) {
                voice_password_string = matches.get(0);
                // Plain string equality, so any difference in wording or case counts as wrong.
                if(matches.get(0).equals(AppConstants.getSharedPreferences(AppConstants.VOICE_PASSWORD_PREFERENCE,getApplicationContext()))){
                    reset_pass_boolean=true;
                    reset_voice_text_view.setText("Tap on Mic Icon and Record\nYour New Password");
                    // Cleared so the verified old phrase cannot be saved as the new one.
                    voice_password_string="";
                }else{
                    reset_voice_text_view.setText("Wrong Password\nPlease try again");
                }
            }
        }else{
            // Stage two: each result replaces the candidate new password.
            if (matches.size()>0) {
                voice_password_string = matches.get(0);
                reset_voice_text_view.setText(matches.get(0));
                // The save button becomes visible only once a new phrase has been heard in this
                // stage.
                reset_voice_button.setVisibility(View.VISIBLE);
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
            // Releases the recognizer before the activity is torn down, and only if it was
            // created.
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }
}
