package com.google.android.apps.work.dpcsupport;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 *  Provides support in a DPC to use the Managed Configurations proxy service for managed
 *  applications.
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class ManagedConfigurationsSupport {

    private static final String MANAGED_CONFIGURATIONS_PROXY_SERVICE =
            "com.google.android.apps.work.dpcsupport.ManagedConfigurationsProxy";

    private final Context context;
    private final ComponentName adminComponent;

    /**
     * Constructor for class. Must be instantiated in order to enable and disable the
     * Managed Configuration support.
     */
    public ManagedConfigurationsSupport(@NonNull Context context,
            @NonNull ComponentName adminComponent) {
        // Explicit checks because @NonNull is not enforced at runtime; without them a null would
        // only fail later, inside enable or disable.
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        if (adminComponent == null) {
            throw new NullPointerException("Admin component cannot be null");
        }
        this.context = context;
        this.adminComponent = adminComponent;
    }

    /**
     * Enable the Managed Configurations proxy.
     *
     * @throws IllegalStateException If the manifest does not declare the proxy service.
     */
    public void enableManagedConfigurations() {
        PreconditionsHelper preconditionsHelper = new PreconditionsHelper(context, adminComponent,
                new DevicePolicyManagerHelper(context));

        // The manifest check comes first, so a missing service throws before the proxy handler is
        // enabled and nothing has changed.
        if (!preconditionsHelper.ensureHasService(MANAGED_CONFIGURATIONS_PROXY_SERVICE)) {
            String error = String.format("Missing service %s in manifest.",
                    MANAGED_CONFIGURATIONS_PROXY_SERVICE);
            Log.e("dpcsupport", error);
            throw new IllegalStateException(error);
        }

        ManagedConfigurationsProxyHandler.enable(context, adminComponent);
    }

    /**
     * Disable the Managed Configurations proxy.
     */
    public void disableManagedConfigurations() {
        // No manifest check here; disabling needs only the context.
        ManagedConfigurationsProxyHandler.disable(context);
    }
}
