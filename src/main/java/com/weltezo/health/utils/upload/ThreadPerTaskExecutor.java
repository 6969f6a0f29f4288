/*
 * Runs each submitted task on a newly created and started thread.
 */
package com.weltezo.health.utils.upload;

import java.util.concurrent.Executor;

/**
 * 给每个任务都新建一个新的线程去执行
 */
public class ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
