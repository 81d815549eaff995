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
 * Drawn over the camera preview: the area outside the framing rectangle is dimmed, the rectangle
 * gets corner marks and a scan line moving down, and the possible result points the decoder
 * reports are shown as dots.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF1AAD19;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int CORNER_LENGTH = 40;
    private static final int CORNER_WIDTH = 8;
    private static final int LINE_HEIGHT = 4;
    private static final int LINE_STEP = 6;
    private static final int POINT_SIZE = 6;

    private final Paint paint;
    /**
     * Written by the decode thread through addPossibleResultPoint, read by onDraw.
     */
    private List<ResultPoint> possibleResultPoints;
    private int lineTop = -1;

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

        // Corner marks
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

        // Scan line, from top to bottom and again
        if (lineTop < frame.top || lineTop > frame.bottom - LINE_HEIGHT) {
            lineTop = frame.top;
        }
        canvas.drawRect(frame.left + CORNER_WIDTH, lineTop, frame.right - CORNER_WIDTH, lineTop + LINE_HEIGHT, paint);
        lineTop += LINE_STEP;

        // Possible result points, in the frame's coordinates
        List<ResultPoint> currentPossible;
        synchronized (this) {
            currentPossible = possibleResultPoints;
            possibleResultPoints = new ArrayList<>(5);
        }
        if (!currentPossible.isEmpty()) {
            paint.setColor(POINT_COLOR);
            for (ResultPoint point : currentPossible) {
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE, paint);
            }
        }

        // Only the framing rectangle is redrawn
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Called by the activity when a new scan starts.
     */
    public void drawViewfinder() {
        invalidate();
    }

    /**
     * Called from the decode thread for each possible result point.
     */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
