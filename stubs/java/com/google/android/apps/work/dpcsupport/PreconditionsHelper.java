/*
 * Stand-in for the class of the same name in Google's Android Device Policy support library
 * (dpcsupport), which no registry serves. Only the members that the project's files use.
 */
package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks what the library needs from the app before it acts.
 */
class PreconditionsHelper {

    private final Context context;

    PreconditionsHelper(Context context, ComponentName adminComponent,
            DevicePolicyManagerHelper devicePolicyManagerHelper) {
        this.context = context;
    }

    /**
     * True when the app's manifest declares a service of that class name.
     */
    boolean ensureHasService(String serviceClassName) {
        try {
            context.getPackageManager().getServiceInfo(
                    new ComponentName(context, serviceClassName), PackageManager.MATCH_DISABLED_COMPONENTS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
