package com.google.android.apps.work.dpcsupport;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback.Error;

import java.util.concurrent.TimeUnit;

/**
 * Wraps PackageUpdater with retries. Failures in the first two minutes are retried every ten
 * seconds. The whole update is reported as timed out after twenty hours.
 */
class PackageUpdateScheduler {

    @VisibleForTesting
    static final long PACKAGE_UPDATE_TIMEOUT_MS =
            TimeUnit.MILLISECONDS.convert(20, TimeUnit.HOURS);

    @VisibleForTesting
    static final long PACKAGE_UPDATE_START_TIMEOUT_MS =
            TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);

    @VisibleForTesting
    static final long PACKAGE_UPDATE_RETRY_WAIT_MS =
            TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

    private final Context context;
    private final Handler backgroundHandler;

    private WorkingEnvironmentCallback callback;
    private String packageName;
    private long maxPackageUpdateStartTimeMs;
    private boolean updateComplete = false;

    PackageUpdateScheduler(Context context, Handler backgroundHandler) {
        this.context = context;
        this.backgroundHandler = backgroundHandler;
    }

    @WorkerThread
    void updatePackage(WorkingEnvironmentCallback callback, String packageName) {
        this.callback = callback;
        this.packageName = packageName;

        // Activate timeout
        activateTimeout();

        // Trigger running of package updater
        tryUpdatePackage();
    }

    @WorkerThread
    private void tryUpdatePackage() {
        WorkingEnvironmentCallback workingCallback = new WorkingEnvironmentCallback() {
            @Override
            public void onSuccess() {
                PackageUpdateScheduler.this.success();
            }

            @Override
            public void onFailure(Error error) {
                PackageUpdateScheduler.this.retry(error);
            }

            @Override
            public void onProgressChange(float progress) {
                PackageUpdateScheduler.this.callback.onProgressChange(progress);
            }
        };

        // Each attempt uses a fresh PackageUpdater, so its completion flag and session list start
        // empty.
        PackageUpdater updater = new PackageUpdater(context, backgroundHandler);
        updater.updatePackage(workingCallback, packageName);
    }

    private void activateTimeout() {
        // The retry window is measured from the start of the update. Example: started at uptime
        // 1,000,000 ms, the deadline is 1,120,000. A failure at 1,100,000 is retried; one at
        // 1,130,000 is reported. uptimeMillis does not advance during deep sleep.
        maxPackageUpdateStartTimeMs = SystemClock.uptimeMillis() + PACKAGE_UPDATE_START_TIMEOUT_MS;
        // This is not cancelled on success; failure() then returns early because updateComplete is
        // already set.
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                failure(Error.PLAY_SERVICES_UPDATE_TIMEOUT);
            }
        }, PACKAGE_UPDATE_TIMEOUT_MS);
    }

    private void success() {
        // updateComplete makes success and failure report at most once, whatever order the timeout
        // and updater results arrive in.
        if (updateComplete) {
            return;
        }
        Log.i("dpcsupport", "Package successfully updated: " + packageName);
        updateComplete = true;
        callback.onSuccess();
    }

    private void retry(Error error) {
        if (updateComplete) {
            return;
        }
        if (SystemClock.uptimeMillis() > maxPackageUpdateStartTimeMs) {
            failure(error);
        } else {
            Log.i("dpcsupport", "Retrying Package update: " + packageName);
            backgroundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryUpdatePackage();
                }
            }, PACKAGE_UPDATE_RETRY_WAIT_MS);
        }
    }

    private void failure(Error error) {
        if (updateComplete) {
            return;
        }
        updateComplete = true;
        callback.onFailure(error);
    }
}
