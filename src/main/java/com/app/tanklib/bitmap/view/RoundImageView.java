/*
 * ImageView that clips its drawing to the largest centered circle and loads remote images into
 * itself through Picasso.
 */
package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 圆形图片（头像），可直接按地址加载
 */
public class RoundImageView extends ImageView {
    /**
     * Reused path, reset on each draw so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按地址加载图片，加载中和失败时显示defaultResId。imageType是图片种类（如2为头像），这里都按原图加载
     */
    public void setImageUrl(String url, int imageType, int defaultResId) {
        if (url == null || url.length() == 0) {
            setImageResource(defaultResId);
            return;
        }
        // imageType is not used. Picasso shows defaultResId while loading and on failure, and
        // because the target is this view, a newer call replaces a pending older load.
        Picasso.with(getContext()).load(url).placeholder(defaultResId).error(defaultResId).into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clipPath.reset();
        // Radius is half the shorter side: a 200x120 view gets a circle centered at (100, 60) with
        // radius 60, so the left and right edges are cut away.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving before clipping and restoring to that count after drawing keeps the clip from
        // affecting later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
