/*
 * Answers the device-owner question with the package name and DevicePolicyManager captured once at
 * construction, under the same three conditions DeviceAdministrationImpl checks.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

import javax.inject.Inject;

public class DeviceOwnerImpl implements DeviceOwner {
    private DevicePolicyManager dpm;
    private String pckName;

    @Inject
    public DeviceOwnerImpl(Context context) {
        pckName = context.getPackageName();
        // Cached here and not fetched again; a null manager makes every later check return false.
        dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Override
    public boolean isDeviceOwnerActive() {
        return dpm != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                dpm.isDeviceOwnerApp(pckName);
    }
}
