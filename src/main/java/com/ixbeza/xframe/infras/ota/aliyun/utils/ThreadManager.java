/*
 * Process-wide singleton that runs network I/O tasks on a thread pool and posts callbacks to the
 * Android main thread. The pool has no queue, so a submitted task either starts on an idle or new
 * thread or is silently dropped once MAX_POOL_SIZE threads are busy. shutdownNow stops the pool
 * and swaps in a fresh instance, so later work must go through getInstance again.
 */
package com.ixbeza.xframe.infras.ota.aliyun.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private final static int CUP_COUNT = Runtime.getRuntime().availableProcessors();          //CPU 核心数量
    /**
     * Always 2 or 3: with 8 cores min(7, 3) gives 3, and with 2 cores min(1, 3) gives 1, which max
     * raises to 2.
     */
    private final static int CORE_POOL_SIZE = Math.max(2, Math.min(CUP_COUNT - 1, 3));        //核心线程数
    /**
     * With 8 cores this is 8 * 2 + 20 = 36.
     */
    private final static int MAX_POOL_SIZE = CUP_COUNT * 2 + 20;                              //最大线程数(核心线程数+非核心线程数)
    /**
     * The executor reads this in milliseconds, so idle threads above the core count exit after 10
     * ms.
     */
    private final static int KEEP_ALIVE = 10;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    //IO 线程池
    private final ExecutorService mNetIOExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final SecurityManager securityManager;
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        {
            SecurityManager manager = System.getSecurityManager();
            this.securityManager = manager;
            this.group = manager != null ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber belongs to this one factory, so the prefix is always built with 1, and
            // thread numbers starting at 1 are appended after it.
            this.namePrefix = "pool-" + poolNumber.getAndIncrement() + "thread-net-fd-io";
        }

        @Override
        public Thread newThread(final Runnable r) {
            // A stack size of 0 requests no particular size. The run override prints anything
            // escaping the worker, so it never reaches the thread's uncaught exception handler.
            final Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0) {
                @Override
                public void run() {
                    try {
                        super.run();
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                }
            };
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }, new ThreadPoolExecutor.DiscardPolicy());

    private static volatile ThreadManager instance;

    private ThreadManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void postNetIO(Runnable runnable) {
        if (mNetIOExecutor != null) {
            mNetIOExecutor.execute(runnable);
        }
    }

    /**
     * Interrupts running tasks. The replacement instance owns a new executor, while a reference to
     * this old instance now discards every task passed to postNetIO.
     */
    public void shutdownNow() {
        if (mNetIOExecutor != null && !mNetIOExecutor.isShutdown()) {
            mNetIOExecutor.shutdownNow();
            instance = new ThreadManager();
        }
    }

    public void postToMainHandler(Runnable runnable) {
        if (mMainHandler != null) {
            mMainHandler.post(runnable);
        }
    }

    /**
     * The delay counts on the Handler's uptime clock, and the runnable then runs on the main
     * looper thread.
     */
    public void postToMainHandler(Runnable runnable, long delayMillis) {
        if (mMainHandler != null) {
            mMainHandler.postDelayed(runnable, delayMillis);
        }
    }
}
