/*
 * A TextView styled in code as a badge: white 10sp centered text, 4dp side padding and a red
 * GradientDrawable background. setCount supplies the text.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色圆形的未读数角标，超过99显示"99+"
 */
public class CountView extends TextView {

    public CountView(Context context) {
        this(context, null);
    }

    public CountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // A radius far larger than half the view's height rounds the ends fully, which gives a
        // circle or pill shape.
        bg.setCornerRadius(1000);
        setBackgroundDrawable(bg);
    }

    public void setCount(int count) {
        // Counts above 99 collapse to "99+", while zero and negative values are shown as their
        // digits.
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
