/*
 * Uploads locally stored HyperLog entries to the server under the current emm id. Both public
 * entry points read the stored entries, keep those whose level is above a threshold and send their
 * text in one LogPayload. A successful response deletes the entries that were read, while failures
 * are only logged. pushLogsAll uses threshold 0 and pushLogs uses Log.VERBOSE.
 */
package org.privoto.devicepolicycontroller.cloud.sync;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.model.payload.LogPayload;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.util.hyperlog.DeviceLogModel;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Response;

public class LogSync {
    private static final String TAG = LogSync.class.getSimpleName();


    /**
     * Threshold 0 passes every entry with a positive level, so VERBOSE entries are sent too.
     */
    public static void pushLogsAll(EmmAPI emmAPI, UserManager userManager) {
        pushLogs(emmAPI, userManager, 0);
    }

    /**
     * Null makes isLogLevelForSync fall back to Log.VERBOSE, which drops VERBOSE entries and sends
     * DEBUG and above.
     */
    public static void pushLogs(EmmAPI emmAPI, UserManager userManager) {
        pushLogs(emmAPI, userManager, null);
    }

    private static void pushLogs(EmmAPI emmAPI, UserManager userManager, Integer logLevelOverride) {
        List<DeviceLogModel> deviceLogs = HyperLog.getDeviceLogs(false);
        // No entries means no request at all; if entries exist but all are filtered out, an empty
        // payload is still sent.
        if (deviceLogs == null || deviceLogs.size() == 0) {
            return;
        }
        List<String> logs = new ArrayList<>(deviceLogs.size());
        for (DeviceLogModel log : deviceLogs) {
            if (isLogLevelForSync(log, logLevelOverride)) {
                logs.add(log.getDeviceLog());
            }
        }

        emmAPI.syncLogs(userManager.getEmmID(), LogPayload.create(logs))
                .enqueue(new NetworkCallback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // deleteLogs receives deviceLogs rather than logs, so entries skipped by
                        // the level filter are removed together with the sent ones.
                        if (response.isSuccessful()) {
                            // The entries read for this push are deleted only after a successful
                            // response. On any failure they are kept for the next push, and
                            // entries written in the meantime are always kept.
                            HyperLog.deleteLogs(deviceLogs);
                        } else {
                            HyperLog.e(TAG, "Error sending logs: " + super.toStringWithError(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        HyperLog.e(TAG, "Failed sending logs:" + t.getMessage(), t);
                    }
                });
    }


    /**
     * The test is strictly greater than. With no override the minimum is Log.VERBOSE (2), so a
     * level-2 entry gives 2 > 2, which is false, and is skipped. With override 0 the same entry
     * gives 2 > 0 and is kept.
     */
    private static boolean isLogLevelForSync(DeviceLogModel log, Integer overrideMinimalLevel) {
        int minimalLogLevel = overrideMinimalLevel != null ? overrideMinimalLevel : Log.VERBOSE;
        return log.getLevel() > minimalLogLevel;
    }


}
