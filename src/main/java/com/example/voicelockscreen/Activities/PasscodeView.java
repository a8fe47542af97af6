/*
 * A numeric keypad view that collects tapped digits into a string, adds one dot view per digit to
 * a row, and compares the string with the stored passcode once it reaches the configured length.
 * The constructor inflates the layout into this view and wires the ten digit buttons and the
 * delete button. Callers must then set the length, the passcode and the listener before the last
 * digit arrives. On a match the input is kept, so further digits are dropped until one is deleted.
 * On a mismatch the input is cleared and the listener is told.
 */
package com.example.voicelockscreen.Activities;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.voicelockscreen.R;

/**
 * PIN keypad: takes digits up to the passcode length, shows a CircleView dot for each, and on the
 * last digit compares the input with the local passcode.
 */
public class PasscodeView extends LinearLayout
{
    private static final int NORMAL_STATE_COLOR = Color.DKGRAY;
    private static final int CORRECT_STATE_COLOR = Color.rgb(67, 160, 71);
    private static final int WRONG_STATE_COLOR = Color.rgb(229, 57, 53);

    private LinearLayout layout_psd;
    private TextView tv_input_tip;
    /**
     * Defaults to 0. At 0, addNumber returns before storing anything, so setPasscodeLength must be
     * called before any digit counts.
     */
    private int passcodeLength;
    private String localPasscode = "";
    private String input = "";
    /**
     * Called without a null check in checkPasscode, so it must be set before the input can reach
     * full length.
     */
    private PasscodeViewListener listener;

    public interface PasscodeViewListener
    {
        void onFail(String wrongPassword);

        void onSuccess(String password);
    }

    public PasscodeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_passcode_view, this);

        // Runs after inflate so the ids resolve against the children just added. This no-argument
        // overload is separate from View.findViewById(int), which it calls.
        findViewById();
        clickListeners();
    }

    private void findViewById()
    {
        layout_psd = findViewById(R.id.layout_psd);
        tv_input_tip = findViewById(R.id.tv_input_tip);
    }

    private void clickListeners()
    {
        int[] number_ids = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
                R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};
        for (int i = 0; i < number_ids.length; i++)
        {
            // The id array runs from 0 to 9, so the index is the digit; for example, number_ids[7]
            // sends "7". The string is final so each listener keeps its own digit.
            final String number = String.valueOf(i);
            findViewById(number_ids[i]).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    addNumber(number);
                }
            });
        }

        findViewById(R.id.numberB).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteNumber();
            }
        });
    }

    public void setPasscodeLength(int passcodeLength)
    {
        this.passcodeLength = passcodeLength;
    }

    public void setLocalPasscode(String localPasscode)
    {
        this.localPasscode = localPasscode;
    }

    public void setListener(PasscodeViewListener listener)
    {
        this.listener = listener;
    }

    private void addNumber(String number)
    {
        if (input.isEmpty())
        {
            // The dots of a failed try stay in the wrong colour until the next digit.
            layout_psd.removeAllViews();
        }
        // This is also the state after a successful check, because input is not cleared then. Only
        // deleteNumber shortens it again.
        if (input.length() >= passcodeLength)
        {
            return;
        }
        input += number;

        CircleView dot = new CircleView(getContext());
        dot.setColor(NORMAL_STATE_COLOR);
        // Converts 16 dp to pixels. For example, density 2.0 gives 32 px dots with 16 px margins
        // on each side.
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(size / 2, 0, size / 2, 0);
        layout_psd.addView(dot, params);

        // Checked after the dot is added, so setDotsColor also recolours the last dot.
        if (input.length() == passcodeLength)
        {
            checkPasscode();
        }
    }

    private void deleteNumber()
    {
        if (!input.isEmpty())
        {
            input = input.substring(0, input.length() - 1);
            // Drops the last dot. This relies on the row holding exactly one dot per character of
            // input.
            layout_psd.removeViewAt(layout_psd.getChildCount() - 1);
        }
    }

    private void checkPasscode()
    {
        if (input.equals(localPasscode))
        {
            setDotsColor(CORRECT_STATE_COLOR);
            listener.onSuccess(input);
        }
        else
        {
            setDotsColor(WRONG_STATE_COLOR);
            tv_input_tip.setText("Wrong PIN, try again");
            // Copied before input is reset so the listener receives the rejected digits.
            String wrongPassword = input;
            input = "";
            listener.onFail(wrongPassword);
        }
    }

    private void setDotsColor(int color)
    {
        for (int i = 0; i < layout_psd.getChildCount(); i++)
        {
            ((CircleView) layout_psd.getChildAt(i)).setColor(color);
        }
    }
}
