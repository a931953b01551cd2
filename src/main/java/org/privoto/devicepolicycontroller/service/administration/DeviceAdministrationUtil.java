/*
 * Static helpers that check permissions and system settings, open the system screens that grant
 * them, and, for a device owner, grant permissions and set the location mode through
 * DevicePolicyManager. Version checks make the checks on older API levels return true and the
 * grants return false, or do nothing.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public final class DeviceAdministrationUtil {
    private static final String TAG = "DeviceAdminUtil";
    /**
     * Permissions that acquireAllPermmissions tries to grant, in this order.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.PACKAGE_USAGE_STATS
    };
    public static boolean isPermissionGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    public static void requestPermission(Activity activity, String[] permissions) {
        // Uses a fixed request code of 10000; results come back to the activity under that code.
        requestPermission(activity, permissions, 10000);
    }
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Below API 21 this always returns true. Otherwise the usage-stats app op decides:
     * MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission check, any other mode counts as
     * granted only if it is MODE_ALLOWED, and a missing AppOpsManager returns false.
     */
    static boolean hasPackageDataPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps != null) {
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                        == PackageManager.PERMISSION_GRANTED);
            } else {
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        }
        return false;
    }

    static void requestPackageUsageAccess(Context context) {
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * Returns false when the LocationManager is missing, as well as when the GPS provider is off.
     */
    static boolean isGPSProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    static boolean canDrawOverScreen(Context context) {
        // Below API 23 overlay drawing needs no runtime grant, so this returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    static void requestDrawOverScreenPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI opens the overlay setting for this app rather than the full list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Looks for this app's UserMonitorService in the enabled accessibility services. If the master
     * setting is missing it stays 0, which returns false. Example: a value
     * "a/b.C:pkg/pkg.UserMonitorService" splits at ':' into two entries, and the second matches
     * ignoring case.
     */
    static boolean isAccessibilityEnabled(Context context) {
        int accessibilityEnabled = 0;
        final String SERVICE = context.getPackageName() + "/" + UserMonitorService.class.getName();

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            HyperLog.e("DeviceAdministration", "Accessiblity settings not found: ", e);
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter =
                new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(SERVICE)) {
                        return true;
                    }
                }
            }
        } else {
            HyperLog.v("DeviceAdministration", "UserMonitorService accessibility is disabled.");
        }
        return false;
    }

    static void requestAccessiblityService(Context context) {
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    /**
     * VpnService.prepare returns null once the user has consented for this app, and otherwise
     * returns the consent Intent.
     */
    static Intent getPrepareVPNIntent(Context context) {
        return VpnService.prepare(context);
    }

    static boolean isVPNServiceAllowedToRun(Context context) {
        // Below API 21 this returns true without asking VpnService.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP|| getPrepareVPNIntent(context) == null;
    }

    /**
     * Does nothing below API 23. Otherwise it sets the location mode first, then tries each listed
     * permission in turn; results are logged, not returned.
     */
    static void acquireAllPermmissions(DevicePolicyManager dpm, ComponentName admin) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        trySettingGPS(dpm, admin);
        for(String permission : permissions) {
            acquirePermmissions(dpm, admin, permission);
        }
    }

    /**
     * Grants for a fixed package name rather than the context's. Below API 23 this returns false;
     * any exception, such as when the app is not device owner, is logged and returns false.
     */
    static boolean acquirePermmissions(DevicePolicyManager dpm, ComponentName admin, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean permissionGranted = false;
        try {
            permissionGranted = dpm.setPermissionGrantState(admin, "org.privoto.devicepolicycontroller",
                    permission, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
            HyperLog.d(DeviceAdministrationUtil.class.getSimpleName(),
                    String.format("Permission {%s} is %s.", permission, permissionGranted ? "granted" : "not granted"));
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed to provide permission: " + permission, e);
            return false;
        }
        return permissionGranted;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void trySettingGPS(DevicePolicyManager dpm, ComponentName admin) {
        try {
            dpm.setSecureSetting(admin,
                    Settings.Secure.LOCATION_MODE,
                    String.valueOf(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY));
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed setting LOCATION_MODE to LOCATION_MODE_HIGH_ACCURACY", e);
        }
    }

}
