package org.privoto.devicepolicycontroller.cloud.sync.payload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.response.DeviceInfoProcessor;
import org.privoto.devicepolicycontroller.service.ServiceUtil;

/**
 * Builds the body of the device sync: the emm id, the device and OS, the app version, and the
 * id of the last sync the server answered (stored by {@link DeviceInfoProcessor}).
 */
public class DeviceInfoPayload {

    private final UserManager mUserManager;
    private final SharedPreferences mPrefs;
    private final Context mContext;

    @Inject
    public DeviceInfoPayload(UserManager userManager, SharedPreferences prefs, Context context) {
        mUserManager = userManager;
        mPrefs = prefs;
        mContext = context;
    }

    public HashMap<String, Object> build() {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("emm_id", mUserManager.getEmmID());
        payload.put("device_model", Build.MODEL);
        payload.put("device_mnf", Build.MANUFACTURER);
        payload.put("os_version", Build.VERSION.RELEASE);
        payload.put("sdk", Build.VERSION.SDK_INT);
        payload.put("app_version",
                ServiceUtil.getAppVersionNameForPackage(mContext, mContext.getPackageName()));
        if (mPrefs.contains(DeviceInfoProcessor.KEY_SYNC_ID)) {
            payload.put("sync_id", mPrefs.getLong(DeviceInfoProcessor.KEY_SYNC_ID, 0));
        }
        return payload;
    }
}
