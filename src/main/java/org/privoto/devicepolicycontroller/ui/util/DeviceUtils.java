/*
 * Reports whether the device runs Android older than Marshmallow (API 23).
 */
package org.privoto.devicepolicycontroller.ui.util;

import android.os.Build;

public class DeviceUtils {
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
