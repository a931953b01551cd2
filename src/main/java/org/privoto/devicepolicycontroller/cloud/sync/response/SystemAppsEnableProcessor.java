/*
 * Enables each system app whose package name sits in a semicolon-separated preference list, then
 * records a flag once every one succeeded; the sync response passed in is never read.
 */
package org.privoto.devicepolicycontroller.cloud.sync.response;

import android.content.SharedPreferences;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;

public class SystemAppsEnableProcessor implements
        ResponseProcessor {

    private final RestrictionRuleService service;
    private final SharedPreferences prefs;

    private static final String KEY_APPS_ENABLED_FROM_STORAGE = "apps_enabled_from_storage";

    @Inject
    public SystemAppsEnableProcessor(RestrictionRuleService service, SharedPreferences prefs) {
        this.service = service;
        this.prefs = prefs;
    }

    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        if (prefs.contains("enable_system_apps")) {
            String apps = prefs.getString("enable_system_apps", null);
            // An empty stored string splits into one empty name, which is still handed to the
            // service.
            String[] packages = apps.split(";");
            boolean allEnabled = true;

            for (String pkg : packages) {
                // The service call sits before && so every package is tried even after a failure;
                // with "a;b" where a fails, b still runs and the result stays false.
                allEnabled = service.enableSystemApp(pkg) && allEnabled;
            }

            // The flag is set only when all calls returned true, and nothing here clears it.
            if (allEnabled) {
                prefs.edit()
                     .putBoolean(KEY_APPS_ENABLED_FROM_STORAGE, true)
                     .apply();
            }
        }
    }
}
