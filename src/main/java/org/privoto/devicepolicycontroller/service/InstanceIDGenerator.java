package org.privoto.devicepolicycontroller.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

/**
 * Static helpers that produce one identifier string per device, trying several sources in a fixed
 * order.
 */
public class InstanceIDGenerator {

    private InstanceIDGenerator() {
        //Non instantiable
    }

    /**
     * Get a unique device id for a specific device.
     *
     * This is just a wrapper on getUniqueDeviceId, it stores the id so the same one is returned every time
     *
     * @return Unique ID string
     */
    public static String getUniqueDeviceIdWrapper(Context context) {
        // The id is kept under "unique_id" in the private "device_configuration" file, so once
        // stored the same value is returned and the sources are not queried again.
        SharedPreferences prefs =
                context.getSharedPreferences("device_configuration",
                        Context.MODE_PRIVATE);
        if (prefs.getString("unique_id", null) != null) {
            return prefs.getString("unique_id", null);
        }

        String uniqueId = getUniqueDeviceId(context);
        // If every source gave null, writing null removes the key, so the next call tries the
        // sources again.
        prefs.edit().putString("unique_id", uniqueId).apply();

        return uniqueId;
    }
    /**
     * Get a unique device id for a specific device.
     *
     * @return Unique ID string
     */
    private static String getUniqueDeviceId(Context ctx) {
        // Order is the services id, then IMEI, then ANDROID_ID, and the first non-null wins.
        // Reordering changes the id on devices that have not cached one yet.
        String deviceId = getGsfAndroidId(ctx);
        if (null != deviceId) {
            return deviceId;
        }
        deviceId = getIMEI(ctx);
        if (null != deviceId) {
            return deviceId;
        }
        deviceId = getAndroidId(ctx);
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(
                ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    private static String getIMEI(Context ctx) {
        TelephonyManager manager = (TelephonyManager)
                ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE (or, from Android 10, without being device owner) this source
        // yields null and the next one is tried.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                return manager.getDeviceId();
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }

    private static String getGsfAndroidId(Context ctx) {
        Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        String ID_KEY = "android_id";
        String[] params = {ID_KEY};
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(URI, null, null, params, null);
            // The Google services provider is absent on some devices
            if (c == null || !c.moveToFirst() || c.getColumnCount() < 2) {
                return null;
            }
            try {
                // The stored value is a decimal long that is returned as hex, e.g. "255" becomes
                // "ff". A non-numeric value yields null.
                return Long.toHexString(Long.parseLong(c.getString(1)));
            } catch (NumberFormatException e) {
                return null;
            }
        } finally {
            // Closed on every path, including the early null returns.
            if (null != c) {
                c.close();
            }
        }
    }
}
