/*
 * Runs every submitted task on its own newly started thread, with no pooling or queueing.
 */
package com.weltezo.health.utils.upload;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public class DataTaskExecutor implements Executor {
    @Override
    public void execute(@NonNull Runnable command) {
        new Thread(command).start();
    }
}
