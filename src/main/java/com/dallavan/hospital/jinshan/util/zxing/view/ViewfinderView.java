package com.dallavan.hospital.jinshan.util.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.hospital.jinshan.util.barcode.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the area outside the framing rectangle is dimmed, and the
 * possible result points the decoder reports are shown as dots.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int POINT_SIZE = 6;

    private final Paint paint;
    /**
     * Written by the decode thread through addPossibleResultPoint, read by onDraw.
     */
    private List<ResultPoint> possibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        possibleResultPoints = new ArrayList<>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // No rectangle until the camera is open.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Dim the outside of the framing rectangle
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // Possible result points, in the frame's coordinates
        List<ResultPoint> currentPossible;
        synchronized (this) {
            currentPossible = possibleResultPoints;
            possibleResultPoints = new ArrayList<>(5);
        }
        paint.setColor(POINT_COLOR);
        for (ResultPoint point : currentPossible) {
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE, paint);
        }
    }

    /**
     * Called from the decode thread for each possible result point.
     */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
        postInvalidate();
    }

}
