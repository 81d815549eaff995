/*
 * Keeps one process-wide camera wrapper whose fields carry state between calls. openDriver fills
 * camera, and through configure also screenResolution and cameraResolution; the two framing
 * rectangles are computed lazily from those resolutions and dropped whenever the camera is
 * reconfigured or closed. Frame and focus requests are one-shot: each stores a target Handler and
 * message code, the matching camera callback sends at most one Message to it and then clears the
 * Handler, and stopPreview clears both. Requests that need a running preview do nothing when
 * camera is null or previewing is false.
 */
package com.dallavan.hospital.jinshan.util.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机封装（android.hardware.Camera，竖屏）。
 * 先 {@link #init(Context)}，再在预览Surface就绪后 openDriver → startPreview，
 * 每次 requestPreviewFrame 取一帧交给解码线程，用完 stopPreview → closeDriver。
 * 预览帧按相机的横向分辨率送出（arg1 宽、arg2 高），解码线程把它转成竖向后再按
 * {@link #buildLuminanceSource} 裁出取景框部分。
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /** 两次自动对焦之间的间隔 */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /** 屏幕分辨率（竖屏：x 为宽） */
    private Point screenResolution;
    /** 相机预览分辨率（横向：x 为长边） */
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * 一次性预览回调：把这一帧发给 requestPreviewFrame 指定的Handler后就清掉，下一帧要重新申请。
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Copies the field to a local so the null check and the send use the same Handler even
            // if the field is cleared in between.
            Handler handler = previewHandler;
            if (handler != null) {
                // arg1 and arg2 are the landscape preview size, e.g. 1280 and 720, because
                // setDisplayOrientation turns only the on-screen preview, not the frame bytes; the
                // receiver must rotate the frame before cropping.
                Message message = handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data);
                message.sendToTarget();
                // Clearing it drops every later frame until requestPreviewFrame sets a Handler
                // again.
                previewHandler = null;
            }
        }
    };

    /**
     * 对焦完成后隔一段时间再通知 requestAutoFocus 指定的Handler，由它决定是否继续对焦。
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            if (handler != null) {
                Message message = handler.obtainMessage(autoFocusMessage, success);
                // The delay is applied here, so a Handler that asks for focus again on each
                // message gets one focus cycle about every 1.5 s plus the focus time.
                handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    /**
     * 创建唯一的实例；已有实例时不变
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /**
     * init 之前为null
     */
    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开后置相机、设置预览Surface和参数。已打开时不重复打开。
     *
     * @throws IOException 没有可用相机或无法设置预览Surface
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // With no argument, Camera.open() opens the first back-facing camera and returns null
            // when the device has none, hence the check.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera available");
            }
            try {
                camera.setPreviewDisplay(holder);
                configure();
            } catch (IOException | RuntimeException e) {
                camera.release();
                camera = null;
                throw e;
            }
        }
    }

    /**
     * 释放相机；取景框随之失效
     */
    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Reset so startPreview works again after the next openDriver.
            previewing = false;
            // Cleared because a reopened camera may use a different preview size.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * 停止预览，未送出的帧和对焦通知一并作废
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // Removes the pending one-shot callback before stopping, so no frame is sent to the
            // old Handler after this call.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 取下一帧预览，帧数据作为 obj、帧宽高作为 arg1/arg2 以 what=message 发给handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // When the preview is not running nothing is stored, so the handler never gets a message;
        // requests made before startPreview are lost.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 自动对焦，完成后约1.5秒以 what=message、obj=是否对焦成功 通知handler
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // Some cameras refuse autofocus (fixed focus); scanning goes on without it.
                Log.w(TAG, "Unexpected exception while focusing", e);
                // Cleared so a focus callback that still arrives sends nothing to this handler.
                autoFocusHandler = null;
            }
        }
    }

    /**
     * 屏幕上的取景框：居中的正方形，边长为屏幕短边的3/4。相机未打开时为null。
     */
    public Rect getFramingRect() {
        if (camera == null || screenResolution == null) {
            return null;
        }
        if (framingRect == null) {
            // Example with a 1080×1920 screen: size = 1080 * 3 / 4 = 810, left = (1080 - 810) / 2
            // = 135, top = (1920 - 810) / 2 = 555, giving (135, 555, 945, 1365).
            int size = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 取景框在转成竖向后的预览帧中的位置：帧宽为相机分辨率的y、帧高为x。
     */
    private Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            Rect rect = new Rect(frame);
            // Scales screen coordinates to the portrait frame, whose width is cameraResolution.y
            // and height cameraResolution.x. With the rectangle above and a 1280×720 preview: left
            // 135 * 720 / 1080 = 90, right 630, top 555 * 1280 / 1920 = 370, bottom 910.
            // Multiplying before dividing keeps integer precision.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 把（已转成竖向的）预览帧裁成取景框部分
     *
     * @param data   帧数据
     * @param width  帧宽
     * @param height 帧高
     */
    public PreviewLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Needs an open camera, since otherwise rect is null and this throws NullPointerException.
        // width and height must be the portrait size, or the constructor below rejects the crop.
        Rect rect = getFramingRectInPreview();
        return new PreviewLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * 竖屏显示预览，选与屏幕最接近的预览分辨率，支持时打开自动对焦
     */
    private void configure() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Treated as portrait, with x the width; the framing rectangle and its mapping into the
        // frame rely on that.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);

        Camera.Parameters parameters = camera.getParameters();
        // A null result keeps the camera's default preview size.
        Camera.Size previewSize = findPreviewSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);

        // Reads back the size actually in effect, which is the default one when no size was
        // chosen.
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
        // Reset so both rectangles are recomputed with the new resolutions.
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * 预览分辨率是横向的，所以与屏幕的长边、短边比较，取差距最小的一个
     */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Sum of the distances to the screen's long and short sides. For a 1080×1920 screen,
            // 1920×1080 scores 0 and 1280×720 scores 640 + 360 = 1000. The strict < keeps the
            // first of equally close sizes; an empty list returns null.
            int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
