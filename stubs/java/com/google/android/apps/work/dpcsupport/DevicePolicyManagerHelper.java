/*
 * Stand-in for the class of the same name in Google's Android Device Policy support library
 * (dpcsupport), which no registry serves. Only the members that the project's files use.
 */
package com.google.android.apps.work.dpcsupport;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

/**
 * Holds the DevicePolicyManager for the precondition checks.
 */
class DevicePolicyManagerHelper {

    private final DevicePolicyManager devicePolicyManager;

    DevicePolicyManagerHelper(Context context) {
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    DevicePolicyManager getDevicePolicyManager() {
        return devicePolicyManager;
    }
}
