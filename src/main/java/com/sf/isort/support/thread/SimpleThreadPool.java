/*
 * Hands out one process-wide cached thread pool, created when the class loads and not shut down by
 * this class.
 */
package com.sf.isort.support.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleThreadPool {
    private static final ExecutorService INSTANCE = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return INSTANCE;
    }
}
