package com.app.tanklib.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 全局图片内存缓存（按地址），大小为可用内存的1/8
 */
public class CacheManage {
    private static CacheManage instance;

    private LruCache<String, Bitmap> memoryCache;

    private CacheManage() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized CacheManage getInstance() {
        if (instance == null) {
            instance = new CacheManage();
        }
        return instance;
    }

    public Bitmap get(String url) {
        return url == null ? null : memoryCache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    /**
     * 清空内存缓存（退出应用时调用）
     */
    public void clearCache() {
        memoryCache.evictAll();
    }
}
