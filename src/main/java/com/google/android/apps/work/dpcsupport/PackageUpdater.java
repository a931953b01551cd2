package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback.Error;
import com.google.android.finsky.services.IPackageUpdateService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Responsible for running package update sessions on the Play Store service.
 */
class PackageUpdater {

    @VisibleForTesting
    static final String PACKAGE_UPDATE_SERVICE_INTENT =
            "com.google.android.finsky.BIND_PACKAGE_UPDATE_SERVICE";

    @VisibleForTesting
    static final long PACKAGE_UPDATE_SESSION_TIMEOUT_MS =
            TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);

    private static final String KEY_UNAUTHENTICATED = "unauthenticated";
    private static final String KEY_SUCCESS = "success";
    private static final long PACKAGE_UPDATE_SERVICE_CONNECTION_TIMEOUT_MS =
            TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

    private final Context context;
    private final Handler backgroundHandler;
    private final PackageInstaller packageInstaller;
    private final List<Integer> packageUpdateSessions =
            Collections.synchronizedList(new ArrayList<>());
    private final PackageInstaller.SessionCallback sessionCallback = new InstallSessionCallback();

    private WorkingEnvironmentCallback callback;
    private String packageName;

    private boolean serviceConnected = false;
    private boolean updateComplete = false;

    PackageUpdater(Context context, Handler backgroundHandler) {
        this.context = context;
        this.backgroundHandler = backgroundHandler;
        packageInstaller = context.getPackageManager().getPackageInstaller();
    }

    @WorkerThread
    void updatePackage(WorkingEnvironmentCallback callback, String packageName) {
        this.callback = callback;
        this.packageName = packageName;

        // Registered before existing sessions are scanned, so a session created after this point
        // is still caught by onCreated. The main looper handler means onCreated and
        // onProgressChanged run on the main thread.
        packageInstaller.registerSessionCallback(sessionCallback,
                new Handler(Looper.getMainLooper()));

        for (PackageInstaller.SessionInfo info : packageInstaller.getAllSessions()) {
            if (packageName.equals(info.getAppPackageName())) {
                packageUpdateSessions.add(info.getSessionId());
            }
        }

        // An update session for the package is already running.
        if (!packageUpdateSessions.isEmpty()) {
            // No bind and no timeouts in this case. The result comes only from onFinished of a
            // matched session.
            Log.i("dpcsupport", "packageUpdateSessions is not empty");
            return;
        }

        Intent intent = new Intent(PACKAGE_UPDATE_SERVICE_INTENT);
        intent.setPackage("com.android.vending");

        boolean isConnected = context.bindService(
                intent,
                new PackageUpdateServiceConnection(),
                Context.BIND_AUTO_CREATE);

        // failure() marks the update complete, so the connection timeout posted below has no
        // effect after this.
        if (!isConnected) {
            Log.e("dpcsupport", "Unable to connect to service");
            failure(Error.PLAY_SERVICES_UPDATE_CONNECTION_FAILED);
        }

        activateServiceConnectionTimeout();
    }

    @WorkerThread
    private void callPackageUpdateService(
            ServiceConnection connection,
            IBinder service) {

        IPackageUpdateService packageUpdateService = IPackageUpdateService.Stub.asInterface(
                service);

        // Set before the remote call, so the connection timeout, which checks only this flag,
        // cannot report a failure once the service has answered.
        serviceConnected = true;

        try {
            // Run package updater.
            Bundle request = new Bundle();
            request.putBoolean(KEY_UNAUTHENTICATED, true);
            Bundle result = packageUpdateService.updatePackage(packageName, request);

            // A result without the success key counts as a failure. A null result throws inside
            // the try and is reported as a remote failure.
            if (!result.getBoolean(KEY_SUCCESS, false)) {
                Log.e("dpcsupport", "Package update failed to start: " + packageName);
                failure(Error.PLAY_SERVICES_UPDATE_FAILED_TO_START);
            }
        } catch (Exception ex) {
            Log.e("dpcsupport", "Failure in package update service.", ex);
            failure(Error.PLAY_SERVICES_UPDATE_REMOTE_FAILURE);
        } finally {
            context.unbindService(connection);
        }

        // Also runs after a failure above; the later failure() call is then ignored. Otherwise the
        // Play Store has 30 seconds to create a session for the package, as seen by onCreated.
        activateSessionCreatedTimeout();
    }

    private void activateServiceConnectionTimeout() {
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!serviceConnected) {
                    Log.e("dpcsupport", "Timed out while connecting to service.");
                    failure(Error.PLAY_SERVICES_UPDATE_CONNECTION_FAILED);
                }
            }
        }, PACKAGE_UPDATE_SERVICE_CONNECTION_TIMEOUT_MS);
    }

    private void activateSessionCreatedTimeout() {
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (packageUpdateSessions.isEmpty()) {
                    failure(Error.PLAY_SERVICES_SESSION_NOT_FOUND);
                }
            }
        }, PACKAGE_UPDATE_SESSION_TIMEOUT_MS);
    }

    private void success() {
        if (updateComplete) {
            return;
        }
        Log.i("dpcsupport", "Package successfully updated: " + packageName);
        updateComplete = true;
        packageInstaller.unregisterSessionCallback(sessionCallback);
        callback.onSuccess();
    }

    private void failure(Error error) {
        if (updateComplete) {
            return;
        }
        updateComplete = true;
        packageInstaller.unregisterSessionCallback(sessionCallback);
        callback.onFailure(error);
    }

    /**
     * Tracks only sessions whose app package equals packageName; events for other sessions are
     * ignored.
     */
    private class InstallSessionCallback extends PackageInstaller.SessionCallback {

        @Override
        public void onCreated(int sessionId) {
            // Returns null for a session that no longer exists; such sessions are skipped.
            PackageInstaller.SessionInfo sessionInfo = packageInstaller.getSessionInfo(sessionId);

            if (sessionInfo == null) {
                Log.e("dpcsupport", "sessionInfo is null");
                return;
            }

            if (packageName.equals(sessionInfo.getAppPackageName())) {
                packageUpdateSessions.add(sessionId);
            }
        }

        @Override
        public void onBadgingChanged(int sessionId) {
            // Nothing to do.
        }

        @Override
        public void onActiveChanged(int sessionId, boolean active) {
            // Nothing to do.
        }

        @Override
        public void onProgressChanged(int sessionId, float progress) {
            if (packageUpdateSessions.contains(sessionId)) {
                Log.i("dpcsupport", "Package update: " + packageName + " progress: " + progress);
                callback.onProgressChange(progress);
            }
        }

        @Override
        public void onFinished(final int sessionId, final boolean success) {
            // Posted to the background handler so success and failure run on the same thread as
            // the timeouts.
            backgroundHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (packageUpdateSessions.contains(sessionId)) {
                                // Integer.valueOf selects remove(Object); remove(int) would remove
                                // by index.
                                packageUpdateSessions.remove(Integer.valueOf(sessionId));
                                if (success) {
                                    PackageUpdater.this.success();
                                } else {
                                    failure(Error.PLAY_SERVICES_PACKAGE_UPDATE_FAILED);
                                }
                            }
                        }
                    });
        }
    }

    private class PackageUpdateServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            final ServiceConnection connection = this;
            // ServiceConnection callbacks arrive on the main thread. This moves the blocking
            // binder call onto the background handler.
            backgroundHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            callPackageUpdateService(connection, service);
                        }
                    });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("dpcsupport", "Service has been disconnected");
        }
    }
}
