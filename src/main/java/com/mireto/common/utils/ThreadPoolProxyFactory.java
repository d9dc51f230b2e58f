package com.mireto.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work (file scans, audio preparing).
 */
public class ThreadPoolProxyFactory {
    private static ExecutorService normalThreadPool;

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPool == null) {
            normalThreadPool = Executors.newFixedThreadPool(3);
        }
        return normalThreadPool;
    }
}
