/*
 * Finishes an activity after 300 seconds pass without a call to onActivity. Construction starts
 * the first countdown. Each onActivity call cancels the pending task and schedules a new one, and
 * shutdown cancels the task and stops the executor.
 */
package com.dallavan.hospital.jinshan.util.zxing.decoding;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 类说明：长时间无操作（300秒）后关闭页面
 */
public final class InactivityTimer {

    private final Activity activity;

    private final ScheduledExecutorService executor;

    private ScheduledFuture<?> timerTask;

    public InactivityTimer(Activity activity) {
        // Uses daemon threads so a pending timer does not keep the process from exiting.
        executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        timerTask = null;

        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancelTask();
        // The scheduled finish runs on the executor thread.
        timerTask = executor.schedule(new FinishListener(activity), 300, TimeUnit.SECONDS);
    }

    private void cancelTask() {
        if (timerTask != null) {
            // Passing true also interrupts the task if it is already running.
            timerTask.cancel(true);
            timerTask = null;
        }
    }

    public void shutdown() {
        cancelTask();
        // After shutdown the executor refuses new tasks, so onActivity must not be called again.
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    }

}
