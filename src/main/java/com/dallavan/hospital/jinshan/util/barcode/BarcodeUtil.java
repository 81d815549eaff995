/*
 * Renders a CODE 128 barcode bitmap with ZXing. The caption height is measured first so that the
 * bars get the remaining height. The BitMatrix is then copied into a pixel array, and the optional
 * caption is drawn in the band below the bars.
 */
package com.dallavan.hospital.jinshan.util.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 条形码图片生成（CODE 128）
 */
public class BarcodeUtil {

    /** 条码下方文字的大小 */
    private static final float TEXT_SIZE_SP = 14f;

    /**
     * 生成 width×height 像素的CODE 128条形码图片，白底黑条。
     * displayCode 为true时在下方留一行写出条码内容，条码本身相应变矮。
     *
     * @return 图片；内容为空或无法编码（如含中文）时为null
     */
    public static Bitmap createBarcodeBitmap(Context context, String contents, int width, int height, boolean displayCode) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        Paint textPaint = null;
        int textHeight = 0;
        if (displayCode) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                    context.getResources().getDisplayMetrics()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // The text band is the font's full line height, from ascent to descent, rounded up.
            textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        }
        // Clamped to 1 so that a height smaller than the text band still gives ZXing a positive
        // size.
        int codeHeight = Math.max(1, height - textHeight);

        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // A zero margin stops ZXing from adding a quiet zone, so the bars span the full width.
            hints.put(EncodeHintType.MARGIN, 0);
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, codeHeight, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }

        // The matrix size is used rather than the requested width, since ZXing can return a wider
        // matrix when the code needs more room.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // The bitmap is taller than the bars by the text band; erasing it to white fills that band
        // before the bars are copied into the top rows.
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight + textHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        if (displayCode) {
            Canvas canvas = new Canvas(bitmap);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Ascent is negative, so the baseline lands one ascent below the bars and the centered
            // text starts just under them.
            canvas.drawText(contents, matrixWidth / 2f, matrixHeight - metrics.ascent, textPaint);
        }
        return bitmap;
    }
}
