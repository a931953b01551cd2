/*
 * Stand-in for the class of the same name in Google's Android Device Policy support library
 * (dpcsupport), which no registry serves. Only the members that the project's files use.
 */
package com.google.android.apps.work.dpcsupport;

import android.content.Context;

/**
 * Only the constructor that ManagedConfigurationsSupport calls.
 */
class DevicePolicyManagerHelper {

    DevicePolicyManagerHelper(Context context) {
    }
}
