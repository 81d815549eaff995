/*
 * Cancels an AsyncTask unless it is null or FINISHED. Passing true also interrupts a running
 * background thread.
 */
package com.app.tanklib.util;

import android.os.AsyncTask;

/**
 * AsyncTask工具
 */
public class AsyncTaskUtil {

    /**
     * 取消尚未结束的任务（null忽略）
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
