package com.app.tanklib.bitmap;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 一个页面使用的图片缓存（地址 → 图片），页面销毁时cleanAll释放
 */
public class IndexUrlCache {
    private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public synchronized Bitmap get(String url) {
        return cache.get(url);
    }

    public synchronized void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    /**
     * 清空并回收缓存的图片
     */
    public synchronized void cleanAll() {
        for (Bitmap bitmap : cache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        cache.clear();
    }
}
