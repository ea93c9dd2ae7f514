/*
 * Runs background tasks on one shared fixed pool, created on the first getInstance call and sized
 * at twice the processor count, e.g. 8 threads on 4 cores.
 */
package com.midevio.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    public ExecutorService service;
    public static ThreadPoolManager instance;
    public ThreadPoolManager() {
        int cpuNum = Runtime.getRuntime().availableProcessors();
        int threadNum = cpuNum * 2;
        service = Executors.newFixedThreadPool(threadNum);

    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // submit wraps the task in a Future that is discarded, so exceptions thrown by a task are
        // not reported anywhere.
        service.submit(runnable);
    }

}
