/*
 * Stores DeviceSettings as Gson JSON in a private SharedPreferences file, next to a format version
 * number that is written on every save and checked on load.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.privoto.devicepolicycontroller.data.model.DeviceSettings;

public class DeviceSettingsStorage {
    private static final String PREFS_SETTINGS = "device_settings";
    private static final String KEY_SETTINGS_DATA = "device_settings";
    private static final String KEY_VERSION = "device_settings_version";
    private static final int CURRENT_VERSION = 1;

    static DeviceSettings loadDeviceSettings(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String json =  prefs.getString(KEY_SETTINGS_DATA, null);
        if (json != null) {
            DeviceSettings settings = new Gson().fromJson(json, DeviceSettings.class);
            // Only the loaded copy is upgraded; nothing is saved here, so the upgrade runs again
            // on each load until the next save writes the version.
            settings = processVersionUpgrade(getPrefs(context), settings);
            return settings;
        } else {
            // Writing the defaults means the next load finds stored data and version 1.
            DeviceSettings defaults = DeviceSettings.defaultSettings();
            saveDeviceSettings(context, defaults);
            return defaults;
        }
    }

    /**
     * A stored version of -1 means the settings were saved without a version; those come back with
     * the VPN service allowed. Any stored version returns the settings unchanged.
     */
    private static DeviceSettings processVersionUpgrade(SharedPreferences prefs, DeviceSettings settings) {
        int lastVersion = prefs.getInt(KEY_VERSION, -1);
        if (lastVersion == -1) {
            return settings.builder().setVPNServiceAllowed(true).build();
        }
        return settings;
    }

    static void saveDeviceSettings(Context context, DeviceSettings deviceSettings) {
        // Saves the JSON and the current version in one edit; apply writes to disk asynchronously.
        getPrefs(context).edit()
                .putString(KEY_SETTINGS_DATA, new Gson().toJson(deviceSettings))
                .putInt(KEY_VERSION, CURRENT_VERSION)
                .apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
    }
}
