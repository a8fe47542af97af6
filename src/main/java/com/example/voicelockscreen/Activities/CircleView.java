/*
 * Draws one filled circle in the current color. The circle is centered in the area inside the
 * view's padding, and its radius is half the shorter side of that area. setColor stores the color
 * and requests a redraw, and onDraw applies it to the shared paint each time.
 */
package com.example.voicelockscreen.Activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View
{
    private Paint mPaint;
    private int color = Color.BLACK;

    public CircleView(Context context)
    {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so mPaint exists before the first onDraw.
     */
    private void init()
    {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setColor(int color)
    {
        this.color = color;
        invalidate();
    }

    public int getColor()
    {
        return color;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Half the content width. For example, a width of 100 with 10 padding on each side gives
        // 40, so the center x is 10 + 40 = 50. With a height of 60 and no padding, ypad is 30 and
        // the radius is min(40, 30) = 30.
        double xpad = (getWidth() - getPaddingLeft() - getPaddingRight()) * 0.5;
        double ypad = (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.5;

        mPaint.setColor(color);
        canvas.drawCircle((int) (getPaddingLeft() + xpad), (int) (getPaddingTop() + ypad), (int) Math.min(xpad, ypad), mPaint);
    }
}
