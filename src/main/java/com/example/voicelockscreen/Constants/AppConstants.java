/*
 * Keeps the preference keys, intent action names and a process-wide "running" flag shared across
 * the app. It also stores and reads string values in one private preferences file named
 * "Preferences", so every key here shares that file.
 */
package com.example.voicelockscreen.Constants;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConstants {
    /**
     * Mutable string holding "true" or "false", set by LockService; it lives only in memory, so a
     * new process starts it at "false" again.
     */
    public static String IS_LOCK_SCREEN_SERVICE_RUNNING = "false";

    // Preference keys
    final public static String VOICE_PASSWORD_PREFERENCE = "voice_password";
    final public static String PIN_PASSWORD_PREFERENCE = "pin_password";
    final public static String SETUP_COMPLETED_PREFERENCE = "setup_completed";

    // Permissions
    final public static String  RECORD_AUDIO_PERMISSION_PREFERENCE = "record_audio_permission";

    public static void setSharedPreferences(String KEY, String VALUE, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY, VALUE);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the value.
        editor.apply();
    }

    public static String getSharedPreferences(String KEY, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // A missing key yields the empty string, so callers cannot tell an unset value from a
        // stored empty one.
        return sharedPreferences.getString(KEY, "");
    }

    final public static String ACTION_DISPLAY_OVERLAY_ON_PAUSE = "action_display_overlay_on_pause";
    final public static String ACTION_STOP_LISTEN = "action_stop_listen";

    final public static String RECOVERY_QUESTION_PREFERENCE = "recovery_question";
}
