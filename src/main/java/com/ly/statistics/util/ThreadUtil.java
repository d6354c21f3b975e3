package com.ly.statistics.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 网络请求共用的线程池
public final class ThreadUtil {
    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private ThreadUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Executor getThreadPoolExecutor() {
        return EXECUTOR;
    }
}
