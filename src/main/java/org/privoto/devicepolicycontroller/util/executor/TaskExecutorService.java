/*
 * Runs tasks on a shared five-thread pool or posts them to the main looper. Both are static, so
 * all instances share them.
 */
package org.privoto.devicepolicycontroller.util.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

public class TaskExecutorService implements ExecutorService{

    private static java.util.concurrent.ExecutorService mExecutorService = Executors.newFixedThreadPool(5);
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void runTaskOnUI(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public void runTask(Runnable runnable) {
        mExecutorService.submit(runnable);
    }

    @Override
    public void runTask(Runnable runnable, int delay) {
        // The delay, in milliseconds, is timed by a main-thread handler; when it ends, the task is
        // submitted to the pool rather than run on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> mExecutorService.submit(runnable), delay);
    }
 }
