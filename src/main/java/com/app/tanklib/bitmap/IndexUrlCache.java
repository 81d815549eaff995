/*
 * Page-level image cache holder; cleanAll has no state to release.
 */
package com.app.tanklib.bitmap;

/**
 * 一个页面使用的图片缓存，页面销毁时cleanAll释放（这里没有放入图片的调用，始终为空）
 */
public class IndexUrlCache {
    public void cleanAll() {
    }
}
