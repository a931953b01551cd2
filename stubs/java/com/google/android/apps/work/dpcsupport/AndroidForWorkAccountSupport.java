/*
 * Stand-in for the class of the same name in Google's Android Device Policy support library
 * (dpcsupport), which no registry serves. Google Play's managed account sign-in is not rebuilt:
 * this stand-in lets the provisioning flow run. The working environment step updates Google Play
 * services through the library's own PackageUpdateScheduler when they are installed but too old,
 * and succeeds otherwise; the account step hands back a local work account for a non-empty
 * enrollment token without signing in anywhere.
 */
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class AndroidForWorkAccountSupport {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String WORK_ACCOUNT_TYPE = "com.google.work";

    private final Context context;
    private final ComponentName adminComponent;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AndroidForWorkAccountSupport(Context context, ComponentName adminComponent) {
        this.context = context;
        this.adminComponent = adminComponent;
    }

    /**
     * Reports on the main thread, like the library.
     */
    public void ensureWorkingEnvironment(final WorkingEnvironmentCallback callback) {
        PackageVersionUtils versions = new PackageVersionUtils(context);
        if (versions.isPlayServicesInstalled() && !versions.isPlayServicesUpToDate(0)) {
            HandlerThread thread = new HandlerThread("dpcsupport");
            thread.start();
            final Handler backgroundHandler = new Handler(thread.getLooper());
            backgroundHandler.post(() -> new PackageUpdateScheduler(context, backgroundHandler)
                    .updatePackage(callback, PLAY_SERVICES_PACKAGE));
        } else {
            Log.i("dpcsupport", "Stand-in: no Google Play services update needed.");
            mainHandler.post(callback::onSuccess);
        }
    }

    public void addAndroidForWorkAccount(final String token, final WorkAccountAddedCallback callback) {
        if (token == null || token.isEmpty()) {
            mainHandler.post(() -> callback.onFailure(WorkAccountAddedCallback.Error.EMPTY_TOKEN));
            return;
        }
        final Account account = new Account("work@" + adminComponent.getPackageName(), WORK_ACCOUNT_TYPE);
        mainHandler.post(() -> callback.onAccountReady(account, null));
    }
}
