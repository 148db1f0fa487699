/*
 * Runs work either on a shared background thread pool or on the main thread through a Handler
 * bound to the main Looper. UI posts can be delayed, cancelled by Runnable instance, or replaced
 * so that only the latest post of a given Runnable stays pending.
 */
package com.ixbeza.xframe.infras.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 线程工具类
 */

public class ThreadUtil {

    // UI线程Handler
    private static Handler uiHandler = new Handler(Looper.getMainLooper());
    // 创建一个线程池，允许的最大并发数量
    private static final ExecutorService threadPoolExecutor =
            new ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * @param command 后台线程
     */
    public static void start(Runnable command) {
        // With no core threads and a SynchronousQueue, each task is handed straight to an idle
        // worker or a new thread is created, and workers idle for 60 seconds exit.
        threadPoolExecutor.execute(command);
    }

    /**
     * @param command UI线程
     * @Description: 运行在UI线程
     */
    public static void runOnUiThread(Runnable command) {
        runOnUiThreadDelayed(command, 0);
    }

    /**
     * @param command UI线程
     * @param delayMillis 延迟时间，0立即执行
     * @Description: 运行在UI线程
     */
    public static void runOnUiThreadDelayed(Runnable command, long delayMillis) {
        // A null command is dropped silently, and a zero or negative delay posts for the next
        // main-loop turn.
        if (command == null) return;
        if (delayMillis > 0) {
            uiHandler.postDelayed(command, delayMillis);
        } else {
            uiHandler.post(command);
        }
    }

    /**
     * @param command UI线程
     * @param delayMillis 延迟时间，0立即执行
     * @Description: 运行在UI线程，单线程模式，抛弃前面的任务
     */
    public static void runOnUiThreadDelayedDiscardOldestPolicy(Runnable command, long delayMillis) {
        // Removing pending posts of the same instance first means repeated calls within the delay
        // run the command once, after the last call's delay.
        removeRunnable(command);
        runOnUiThreadDelayed(command, delayMillis);
    }

    public static void removeRunnable(Runnable command) {
        uiHandler.removeCallbacks(command);
    }

    public static void sleep(long ticks) {
        // Negative values are skipped because Thread.sleep rejects them; an interrupt ends the
        // sleep early and is only logged.
        if(ticks >= 0){
            try {
                Thread.sleep(ticks);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
