/*
 * Stand-in for the class of the same name in Google's Android Device Policy support library
 * (dpcsupport), which no registry serves. Only the members that the project's files use.
 * The proxy service itself (Google Play's managed configurations) is not rebuilt.
 */
package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Switches the app's Managed Configurations proxy service on or off.
 */
class ManagedConfigurationsProxyHandler {

    private static final String MANAGED_CONFIGURATIONS_PROXY_SERVICE =
            "com.google.android.apps.work.dpcsupport.ManagedConfigurationsProxy";

    private ManagedConfigurationsProxyHandler() {
    }

    static void enable(Context context, ComponentName adminComponent) {
        setProxyEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    static void disable(Context context) {
        setProxyEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setProxyEnabled(Context context, int state) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, MANAGED_CONFIGURATIONS_PROXY_SERVICE),
                state, PackageManager.DONT_KILL_APP);
    }
}
