/*
 * An overlay view that draws a dragged badge. attach installs a touch listener on the target. A
 * press snapshots the target into dragBitmap and records its center, each move updates the finger
 * point and redraws, and release or cancel compares the drag distance with maxStretch to choose
 * onComplete or onCancel. Events come through the target's listener, and raw screen points are
 * converted to this view's coordinates.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拖动消除的角标：覆盖在整个页面上的透明层。按住attach的角标拖动时，在手指处画出角标；
 * 松手时拖离原位足够远即为消除（onComplete），否则弹回（onCancel）。
 */
public class TipsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused buffer for this view's screen position.
     */
    private final int[] location = new int[2];

    private Bitmap dragBitmap;
    private Listener listener;
    /** 角标原来的中心（本层坐标） */
    private float startX, startY;
    /** 手指位置（本层坐标） */
    private float touchX, touchY;
    private float radius;
    private boolean dragging;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
    }

    /**
     * 让target（如CountView）可被拖动消除
     */
    public void attach(final View target, final Listener listener) {
        target.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An invisible target ignores touches unless a drag is already under way, so a
                // drag that hid the target can still finish.
                if (v.getVisibility() != View.VISIBLE && !dragging) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops scrolling parents from taking over the gesture while the badge is
                        // dragged.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        startDrag(v, listener);
                        moveTo(event.getRawX(), event.getRawY());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveTo(event.getRawX(), event.getRawY());
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        // Only ACTION_UP can complete a drag, so a cancelled gesture always
                        // springs back.
                        endDrag(event.getActionMasked() == MotionEvent.ACTION_UP);
                        return true;
                }
                return false;
            }
        });
    }

    private void startDrag(View target, Listener listener) {
        // The listener is set on each drag, so one overlay can serve several attached targets.
        this.listener = listener;
        dragging = true;
        // A target that is not yet laid out gets no snapshot, and onDraw falls back to a plain
        // circle.
        if (target.getWidth() > 0 && target.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
            target.draw(new Canvas(dragBitmap));
        }
        int[] targetPos = new int[2];
        target.getLocationOnScreen(targetPos);
        getLocationOnScreen(location);
        // Target center in this view's coordinates: subtract this view's screen position from the
        // target's, then add half the target's size.
        startX = targetPos[0] - location[0] + target.getWidth() / 2f;
        startY = targetPos[1] - location[1] + target.getHeight() / 2f;
        radius = Math.min(target.getWidth(), target.getHeight()) / 2f;
        if (listener != null) {
            listener.onStart();
        }
    }

    private void moveTo(float rawX, float rawY) {
        getLocationOnScreen(location);
        touchX = rawX - location[0];
        touchY = rawY - location[1];
        invalidate();
    }

    private void endDrag(boolean released) {
        dragging = false;
        float distance = (float) Math.hypot(touchX - startX, touchY - startY);
        boolean complete = released && distance > maxStretch();
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        invalidate();
        if (listener != null) {
            if (complete) {
                listener.onComplete();
            } else {
                listener.onCancel();
            }
        }
    }

    /** 超过这个距离松手即消除 */
    private float maxStretch() {
        // The larger of six radii and 80dp. Example: a 20px badge (radius 10) at density 2 gives
        // max(60, 160) = 160px.
        return Math.max(radius * 6, 80 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dragging) {
            return;
        }
        float distance = (float) Math.hypot(touchX - startX, touchY - startY);
        if (distance < maxStretch()) {
            // 还连着原位：原位画一个随距离缩小的圆，并用线连到手指处
            float r = radius * (1 - distance / maxStretch() * 0.6f);
            canvas.drawCircle(startX, startY, r, paint);
            // The link line uses the anchor circle's radius as its stroke width.
            paint.setStrokeWidth(r);
            canvas.drawLine(startX, startY, touchX, touchY, paint);
        }
        // Drawn last so the moving badge sits on top of the anchor and the line.
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - dragBitmap.getWidth() / 2f, touchY - dragBitmap.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }

    public interface Listener {
        /** 开始拖动 */
        void onStart();

        /** 拖动距离不够，弹回 */
        void onCancel();

        /** 拖离后松手，消除 */
        void onComplete();
    }
}
