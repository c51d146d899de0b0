package com.sellelor.calendarsdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 后台任务共用的线程池
 */
public class ThreadPool {

    public static final ExecutorService COMMON_THREAD_POOL = Executors.newCachedThreadPool();
}
