/*
 * Loads a downscaled bitmap from a content Uri or a file path in two passes. A bounds-only decode
 * reads the size, and sampleSize picks a power-of-two subsample. The real decode then goes to
 * scale, which center-crops when square is set and shrinks the long side to maxSize. A maxSize of
 * zero or less disables both subsampling and scaling.
 */
package com.app.tanklib.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩放
 */
public class ImageUtil {

    /**
     * 读取Uri指向的图片，缩放到长边不超过maxSize；square为true时再从中间裁成正方形（边长不超过maxSize）
     */
    public static Bitmap resampleImage(ContentResolver resolver, Uri uri, int maxSize, boolean square)
            throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded. Each pass opens its own stream because the first pass consumes it.
        decode(resolver, uri, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSize, square);
        options.inJustDecodeBounds = false;
        return scale(decode(resolver, uri, options), maxSize, square);
    }

    /**
     * 读取本地文件图片，缩放规则同上；文件不能解码时返回null
     */
    public static Bitmap resampleImage(String path, int maxSize, boolean square) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSize, square);
        options.inJustDecodeBounds = false;
        return scale(BitmapFactory.decodeFile(path, options), maxSize, square);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
            throws FileNotFoundException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 2的幂次采样率，解码后的图仍不小于目标尺寸 */
    private static int sampleSize(int width, int height, int maxSize, boolean square) {
        // Halving stops before the sampled side would drop below maxSize. For 4000×3000 with
        // maxSize 1000 and square false, 4000/2 and 4000/4 still reach 1000 but 4000/8 = 500 does
        // not, so the result is 4 and about 1000×750 is decoded.
        int side = square ? Math.min(width, height) : Math.max(width, height);
        int sample = 1;
        while (maxSize > 0 && side / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scale(Bitmap src, int maxSize, boolean square) {
        if (src == null) {
            return null;
        }
        Bitmap result = src;
        if (square) {
            int side = Math.min(src.getWidth(), src.getHeight());
            // The square is cut from the middle. For 2000×1500 the offset is (250, 0) and the side
            // is 1500, which is then scaled to 1000×1000 when maxSize is 1000.
            result = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        }
        int longSide = Math.max(result.getWidth(), result.getHeight());
        if (maxSize > 0 && longSide > maxSize) {
            float ratio = (float) maxSize / longSide;
            int w = Math.max(1, Math.round(result.getWidth() * ratio));
            int h = Math.max(1, Math.round(result.getHeight() * ratio));
            Bitmap scaled = Bitmap.createScaledBitmap(result, w, h, true);
            // createBitmap and createScaledBitmap may return their input, so a bitmap is recycled
            // only when it is not the one being returned. src belongs to this method once passed
            // in.
            if (scaled != result && result != src) {
                result.recycle();
            }
            result = scaled;
        }
        if (result != src) {
            src.recycle();
        }
        return result;
    }
}
