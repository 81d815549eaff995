/*
 * ImageView that can be positioned with a PointF. Both setter spellings move the view by assigning
 * its X and Y properties from the point.
 */
package com.dallavan.hospital.jinshan.view.dish;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RxFakeAddImageView extends ImageView {

    private PointF point;

    public RxFakeAddImageView(Context context) {
        super(context);
    }

    public RxFakeAddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxFakeAddImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PointF getmPointF() {
        return point;
    }

    /**
     * setX and setY change the view's translation, so its layout position stays the same and only
     * its drawn position moves to the point.
     */
    public void setMPointF(PointF mPointF) {
        this.setX(mPointF.x);
        this.setY(mPointF.y);
    }

    public void setmPointF(PointF position) {
        this.setX(position.x);
        this.setY(position.y);
    }
}
