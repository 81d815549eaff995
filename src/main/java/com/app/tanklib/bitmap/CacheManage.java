/*
 * Lazily created process-wide singleton; getInstance is synchronized so concurrent first calls get
 * the same instance.
 */
package com.app.tanklib.bitmap;

/**
 * 全局图片内存缓存（这里没有放入图片的调用，始终为空）
 */
public class CacheManage {
    private static CacheManage instance;

    private CacheManage() {
    }

    public static synchronized CacheManage getInstance() {
        if (instance == null) {
            instance = new CacheManage();
        }
        return instance;
    }

    /**
     * 清空内存缓存（退出应用时调用）
     */
    public void clearCache() {
    }
}
