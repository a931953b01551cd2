/*
 * Contract for posting work to the UI thread or to background threads, optionally after a delay.
 */
package org.privoto.devicepolicycontroller.util.executor;

public interface ExecutorService {
    void runTaskOnUI(Runnable task);
    void runTask(Runnable task);
    void runTask(Runnable task, int delay);
}
