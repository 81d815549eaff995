/*
 * Stand-in for the hedgehog RatingBar (com.hedgehog.ratingbar), which no registry here serves.
 * Written from the app's call sites; not the library's code. A row of five star ImageViews using
 * the framework's star drawables, so no resource or XML attribute is needed.
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private float star;
    /** Taps change the rating unless turned off with setmClickable(false). */
    private boolean mClickable = true;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int rating = i + 1;
            ImageView iv = new ImageView(context);
            iv.setOnClickListener(v -> {
                if (!mClickable) {
                    return;
                }
                setStar(rating);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(rating);
                }
            });
            addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            stars[i] = iv;
        }
        setStar(0);
    }

    /** Lights the first stars up to the rating; a half star or more counts as a whole one. */
    public void setStar(float starCount) {
        star = starCount;
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i + 0.5f <= star ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
