package com.brirovio.sina.libcommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared pool for small background jobs (decoding, file work). */
public class ThreadPoolProxyFactory {
    private static ExecutorService threadPoolProxy;

    public static synchronized ExecutorService getThreadPoolProxy() {
        if (threadPoolProxy == null) {
            // At most three threads run; further jobs wait in an unbounded queue.
            threadPoolProxy = Executors.newFixedThreadPool(3);
        }
        return threadPoolProxy;
    }
}
