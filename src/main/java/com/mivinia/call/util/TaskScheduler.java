/*
 * Runs work on a shared pool of three background threads and posts work to the main thread's
 * message queue. It can also chain a main-thread callback after a background task.
 */
package com.mivinia.call.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 任务调度管理器
 */
public class TaskScheduler {
    // 主线程Handler
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    // 默认线程池
    private static Executor mThreadPool = Executors.newFixedThreadPool(3);

    // 在默认线程池中执行后台任务
    public static void execute(Runnable backgroundTaskRunnable) {
        if (backgroundTaskRunnable != null) {
            mThreadPool.execute(backgroundTaskRunnable);
        }
    }

    // 在默认线程池中执行后台任务，并在后台任务执行后回调前台任务
    public static void execute(final Runnable backgroundRunnable, final Runnable foregroundRunnable) {
        // Both runnables are wrapped in one pool task, so the foreground one is posted only after
        // the background one returns. If the background one throws, the foreground one is never
        // posted.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (backgroundRunnable != null) {
                    backgroundRunnable.run();
                }

                if (foregroundRunnable != null) {
                    // Posted rather than run, so it executes on the main thread after messages
                    // already in the queue.
                    mHandler.post(foregroundRunnable);
                }
            }
        });
    }

    // 在主线程中（队列）执行任务
    public static void executeInMainThread(Runnable runnable) {
        if (runnable != null) {
            mHandler.post(runnable);
        }
    }
}
