/*
 * Static helpers around PackageManager and DevicePolicyManager. They look up an app's label or
 * version name by package id, returning the text "(unknown)" when the package cannot be found, and
 * they return the device policy service and this app's admin component name.
 */
package org.privoto.devicepolicycontroller.service;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;

public class ServiceUtil {

    public static String getAppNameForPackage(PackageManager packageManager, String packageId) {
        // Extract the appName
        ApplicationInfo ai = null;
        try {
            // Flags 0 asks for no extra data, because only the label is needed.
            ai = packageManager.getApplicationInfo(packageId, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // Do nothing, the name falls back to "(unknown)"
        }
        // Example: a package id that is not installed throws NameNotFoundException, leaves ai
        // null, and the method returns "(unknown)".
        String appName = ai != null ? packageManager.getApplicationLabel(ai).toString() : "(unknown)";
        return appName;
    }

    public static String getAppNameForPackage(Context context, String packageId) {
        // Extract the appName
        return getAppNameForPackage(context.getPackageManager(), packageId);
    }

    public static String getAppVersionNameForPackage(Context context, String packageId) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(packageId, PackageManager.GET_META_DATA).
                    versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing, the version falls back to "(unknown)"
        }

        // A package that exists but declares no versionName also yields "(unknown)" rather than
        // null.
        return versionName == null ? "(unknown)" : versionName;
    }

    public static DevicePolicyManager getDPM(Context context) {
        return (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
    }

    public static ComponentName getAdminComponent(Context context) {
        // Delegates to the receiver so the admin component name is built in one place.
        return PrivoToDeviceAdminReceiver.getComponentName(context);
    }
}
