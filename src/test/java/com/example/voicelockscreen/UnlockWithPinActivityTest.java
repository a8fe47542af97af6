/*
 * Robolectric tests for the PIN unlock screen, which is built on the keypad view, with "2580"
 * stored as the PIN. type presses the digit buttons and dots reads the row of dot views. Tests
 * check whether the screen finishes, the dot count and colours, the tip text, and the service
 * intent sent when the screen pauses.
 */
package com.example.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.voicelockscreen.Activities.CircleView;
import com.example.voicelockscreen.Activities.UnlockWithPinActivity;
import com.example.voicelockscreen.Constants.AppConstants;
import com.example.voicelockscreen.Services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnlockWithPinActivityTest
{
    private ActivityController<UnlockWithPinActivity> controller;
    private UnlockWithPinActivity activity;

    @Before
    public void setUp()
    {
        AppConstants.setSharedPreferences("pin_password", "2580", RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(UnlockWithPinActivity.class).setup();
        activity = controller.get();
    }

    private void type(String digits)
    {
        int[] number_ids = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
                R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};
        for (char digit : digits.toCharArray())
        {
            // Subtracting '0' from a character gives its digit; for example, '5' gives 5 and
            // presses number5.
            activity.findViewById(number_ids[digit - '0']).performClick();
        }
    }

    private ViewGroup dots()
    {
        return activity.findViewById(R.id.layout_psd);
    }

    @Test
    public void rightPinUnlocksAndFinishes()
    {
        type("2580");

        assertTrue(activity.isFinishing());
        // After a match the four dots stay, because the input is not cleared.
        assertEquals(4, dots().getChildCount());
        controller.pause();
        // Pausing after a successful unlock sends nothing to the lock service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void wrongPinShowsTipAndClearsInput()
    {
        type("1111");

        assertFalse(activity.isFinishing());
        assertEquals("Wrong PIN, try again", ((TextView) activity.findViewById(R.id.tv_input_tip)).getText().toString());
        // The last of the four dots, at index 3, carries the wrong-state colour.
        assertEquals(Color.rgb(229, 57, 53), ((CircleView) dots().getChildAt(3)).getColor());

        type("2");
        // The first digit of a new try clears the old dots, leaving one.
        assertEquals(1, dots().getChildCount());
        type("580");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backspaceRemovesADigit()
    {
        type("25");
        activity.findViewById(R.id.numberB).performClick();
        // "25" minus one digit leaves "2", so "580" completes the right PIN.
        assertEquals(1, dots().getChildCount());

        type("580");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutSuccessPutsTheOverlayBack()
    {
        type("25");
        // Pausing before a match asks the lock service to show the overlay again and finishes the
        // screen.
        controller.pause();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        assertEquals("action_display_overlay_on_pause", service.getAction());
        assertTrue(activity.isFinishing());
    }
}
