/*
 * Serves zxing a rectangular crop of a preview frame without copying anything at construction. The
 * whole frame array is kept, and every accessor computes offsets from left and top into its
 * leading dataWidth × dataHeight luminance bytes. getRow copies one cropped row, getMatrix copies
 * the whole crop or hands back the frame itself, and renderCroppedGreyscaleBitmap expands the same
 * bytes into opaque grey pixels.
 */
package com.dallavan.hospital.jinshan.util.barcode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 相机预览帧（YUV，如NV21）中取景框部分的亮度数据，供zxing解码。
 * 帧开头 dataWidth×dataHeight 个字节就是Y（亮度）平面，所以只裁剪、不做颜色换算。
 */
public final class PreviewLuminanceSource extends LuminanceSource {

    private final byte[] yuvData;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    /**
     * @param yuvData    整帧数据
     * @param dataWidth  帧宽
     * @param dataHeight 帧高
     * @param left       裁剪区域在帧内的位置和大小
     */
    public PreviewLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
                                  int left, int top, int width, int height) {
        super(width, height);
        // Only the right and bottom edges are checked; a landscape width passed for a portrait
        // frame fails here.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y of the crop starts (y + top) rows into the frame, plus left; e.g. dataWidth 720,
        // left 90, top 370, y 0 gives 370 * 720 + 90 = 266490.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(yuvData, offset, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();

        // The whole frame is wanted: hand out the Y plane as it is.
        if (width == dataWidth && height == dataHeight) {
            // This is the frame array itself, not a copy, so callers must not write to it.
            return yuvData;
        }

        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = top * dataWidth + left;

        // Full-width rows are one block; otherwise copy row by row.
        if (width == dataWidth) {
            // Full-width rows lie end to end in the frame, so one copy of width × height bytes
            // covers all of them.
            System.arraycopy(yuvData, inputOffset, matrix, 0, area);
            return matrix;
        }
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, inputOffset, matrix, y * width, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }

    /**
     * 裁剪区域的灰度图，随解码结果一起交给扫描页
     */
    public Bitmap renderCroppedGreyscaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        int inputOffset = top * dataWidth + left;

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            for (int x = 0; x < width; x++) {
                // & 0xff turns the signed byte into 0 to 255; multiplying by 0x010101 copies it
                // into red, green and blue, so 0x80 becomes 0xFF808080 once the alpha bits are
                // added.
                int grey = yuvData[inputOffset + x] & 0xff;
                pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
            }
            inputOffset += dataWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
