/*
 * Scales and pans the drawn image by concatenating one Matrix onto the canvas just before the
 * Fresco drawee draws itself, so image loading and the drawee hierarchy are left alone. Every
 * touch event goes to a ScaleGestureDetector for pinch and a GestureDetector for drag and double
 * tap. Each handler edits the shared transform, clamps it with limitTranslation and then
 * invalidates. The parent is told not to intercept while the view is zoomed or more than one
 * finger is down. A size change resets the transform to identity.
 */
package com.dallavan.hospital.jinshan.view.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的Fresco图片控件：双指缩放（1~3倍）、放大后拖动查看、双击在原大与2倍之间切换。
 * 缩放只作用于绘制（画布矩阵），图片加载、占位图、点击重试等仍由SimpleDraweeView处理。
 * 放大状态下拖动时请求父控件（如ViewPager）不拦截，原大时左右滑动照常翻页。
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    /**
     * Scaling is always uniform, so one factor describes the zoom and stays between MIN_SCALE and
     * MAX_SCALE.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The only zoom and pan state: identity means unzoomed, and onDraw applies whatever the
     * gesture handlers leave here.
     */
    private final Matrix transform = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, reused so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the product, then applies only the ratio. Example: at scale 2.8 with
                // factor 1.2 the target is min(3, 3.36) = 3, so factor = 3 / 2.8 ≈ 1.07 and the
                // view lands exactly on the maximum.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, and the parent may still intercept, so a
                // horizontal swipe pages.
                if (!isZoomed()) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to make the image follow the finger.
                transform.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    transform.reset();
                } else {
                    // Doubles the scale around the tap point. The clamp then pulls back any edge
                    // that would show empty space.
                    transform.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    limitTranslation();
                }
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount keep the matrix confined to this view's own drawing.
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // A second finger blocks interception even at 1x, so a pinch that starts unzoomed is
            // not taken as a page swipe.
            parent.requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        // The drawee still sees the event, so tap-to-retry keeps working.
        super.onTouchEvent(event);
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size invalidates the old pan and zoom.
        transform.reset();
    }

    private float getScale() {
        transform.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 0.01 margin absorbs float drift when a pinch returns to about 1.0.
        return getScale() > MIN_SCALE + 0.01f;
    }

    /**
     * 放大后的视图区域不能露出边外的空白：左上角不大于0，右下角不小于控件尺寸
     */
    private void limitTranslation() {
        // Maps the view rectangle through the transform to get where the content's edges now sit
        // on screen.
        bounds.set(0, 0, getWidth(), getHeight());
        transform.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // The scale is never below 1, so the content is at least as wide as the view, and at most
        // one side can show a gap. Example: width 1000, scale 2, left at 50 gives dx = -50.
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        transform.postTranslate(dx, dy);
    }
}
