/*
 * Polls DeviceAdministration for one configuration at a time and notifies a callback on the main
 * thread once that configuration is no longer missing. startWatchingFor cancels any earlier poll
 * and schedules a check every 100 ms on the shared single-thread executor. Polling stops once
 * 20000 ms of ticks have been counted. The ticks and the synchronized methods share the instance
 * lock.
 */
package org.privoto.devicepolicycontroller.ui.setup;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceConfiguration;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

class SetupConfigItemWatcher {

    /**
     * Polling lasts 20000 / 100 = 200 ticks.
     */
    private static final int WATCHER_TIMER_ACTIVE_MILLIS = 20000;
    private static final int WATCHER_TIMER_PERIOD_MILLIS = 100;

    /**
     * One thread for every watcher, so a re-created setup screen adds none.
     */
    private static final ScheduledExecutorService scheduledExecutorService =
            Executors.newScheduledThreadPool(1);
    private ScheduledFuture currentTask;

    private final DeviceAdministration mAdmin;
    private final WatcherCallback mCallback;
    /**
     * The configuration the current poll serves; ticks compare it by identity to drop runs left
     * over from an earlier watch.
     */
    private DeviceConfiguration mCurrentMissingConfig;


    /**
     * Counts scheduled ticks times the period rather than wall time, so a tick that runs late
     * still adds only 100.
     */
    private int mTimeWatchedMillis = 0;

    interface WatcherCallback {
        void onConfigAvailable();
    }

    SetupConfigItemWatcher(DeviceAdministration admin, WatcherCallback callback) {
        mAdmin = admin;
        mCallback = callback;
    }

    synchronized void startWatchingFor(DeviceConfiguration config) {
        // Cancels the previous task before the fields change, so each watcher keeps at most one
        // poll scheduled.
        stopWatching();
        mCurrentMissingConfig = config;
        mTimeWatchedMillis = 0;
        final SetupConfigItemWatcher watcher = this;

        // With an initial delay of 0, the first check runs right away.
        currentTask = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks and startWatchingFor share the fields under the watcher's lock; a tick of
                // an earlier watch that ran late leaves the new one alone.
                synchronized (watcher) {
                    if (watcher.mCurrentMissingConfig != config) {
                        return;
                    }
                    if (!watcher.mAdmin.isConfigurationMissing(watcher.mCurrentMissingConfig)) {
                        watcher.stopWatching();
                        watcher.notifyConfigAvailable();
                    }
                    watcher.mTimeWatchedMillis += WATCHER_TIMER_PERIOD_MILLIS;
                    if (watcher.mTimeWatchedMillis >= WATCHER_TIMER_ACTIVE_MILLIS) {
                        watcher.stopWatching();
                    }
                }
            }
        },0,WATCHER_TIMER_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void notifyConfigAvailable() {
        // Posts to the main looper so the callback, which starts an activity, runs on the UI
        // thread instead of the executor thread.
        new Handler(Looper.getMainLooper()).post(mCallback::onConfigAvailable);
    }

    synchronized void stopWatching() {
        HyperLog.v("ConfigWatcher", "StopWatching()");
        // Cancelling with true may interrupt a tick that is already running.
        if(currentTask!=null && (!currentTask.isDone() || !currentTask.isCancelled())) {
            currentTask.cancel(true);
        }
    }

}
