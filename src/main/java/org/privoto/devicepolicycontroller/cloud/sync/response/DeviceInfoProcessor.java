package org.privoto.devicepolicycontroller.cloud.sync.response;

import android.content.SharedPreferences;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.util.CommonUtil;

/**
 * <p>
 * Processor that stores the device facts of the sync response: the device name the server
 * knows ("device_name", shown on the sync status screen) and the id of this sync ("sync_id",
 * sent back with the next device sync). Absent values keep the stored ones.
 * </p>
 */
public class DeviceInfoProcessor implements ResponseProcessor {

    /**
     * {@link SharedPreferences} keys, also read by the sync status screen and the device info
     * payload.
     */
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_SYNC_ID = "sync_id";

    private final SharedPreferences mPrefs;

    @Inject
    public DeviceInfoProcessor(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (!CommonUtil.isEmpty(response.getDeviceName())) {
            editor.putString(KEY_DEVICE_NAME, response.getDeviceName());
        }
        if (response.getSyncId() != null) {
            editor.putLong(KEY_SYNC_ID, response.getSyncId());
        }
        editor.apply();
    }
}
