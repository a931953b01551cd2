package org.privoto.devicepolicycontroller.cloud.sync;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppStatusPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.DeviceInfoPayload;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncProgressUpdate;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;
import org.privoto.devicepolicycontroller.data.model.payload.ApplicationInfoListPayload;
import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.data.model.response.ErrorResponse;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.util.TimeUtil;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Response;

/**
 * <p>
 * Runs the sync with the EMM server, one at a time, in the background:
 * <ol>
 * <li>registers the device first when it has no emm id;</li>
 * <li>reports the missing configurations, if they changed;</li>
 * <li>sends the device info and hands the answer to the {@link ServerResponseHandler}, which
 * applies it; an emm_not_found answer registers the device again and the call is repeated
 * once;</li>
 * <li>sends the installed and removed apps the server has not seen;</li>
 * <li>sends the usage data through the {@link SyncDataPayloadHandler}.</li>
 * </ol>
 * Progress and the end go to {@link SyncProgressUpdate}; the time and the result of the last
 * sync are kept in preferences.
 * </p>
 */
@Singleton
public class SyncHandler {
    private static final String TAG = SyncHandler.class.getSimpleName();

    private static final String KEY_LAST_SYNC_DATE = "last_sync_date";
    private static final String KEY_LAST_SYNC_SUCCESS = "last_sync_success";
    private static final String KEY_LAST_SUCCESSFUL_SYNC_DATE = "last_successful_sync_date";

    /**
     * A sync that is not immediate is skipped when the last successful one is more recent.
     */
    private static final int MIN_MINUTES_BETWEEN_SYNCS = 15;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final AppStatusPayload mAppStatusPayload;
    private final EmmAPI mEmmAPI;
    private final UserManager mUserManager;
    private final ExecutorService mExecutorService;
    private final DeviceAdministration mDeviceAdministration;
    private final SyncProgressUpdate mProgressUpdate;
    private final SyncDataPayloadHandler mDataPayloadHandler;
    private final ServerResponseHandler mResponseHandler;
    private final DeviceInfoPayload mDeviceInfoPayload;

    /**
     * volatile because the flag is set inside synchronized syncUser but cleared on the background
     * thread in finishSync, and isSyncInProgress reads it from any thread.
     */
    private volatile boolean mSyncInProgress = false;

    @Inject
    public SyncHandler(Context context, SharedPreferences sharedPrefs,
            AppStatusPayload appStatusPayload, EmmAPI emmAPI, UserManager userManager,
            ExecutorService executorService, DeviceAdministration deviceAdministration,
            SyncProgressUpdate syncProgressUpdate, SyncDataPayloadHandler syncDataPayloadHandler,
            ServerResponseHandler responseHandler, DeviceInfoPayload deviceInfoPayload) {
        mContext = context;
        mPrefs = sharedPrefs;
        mAppStatusPayload = appStatusPayload;
        mEmmAPI = emmAPI;
        mUserManager = userManager;
        mExecutorService = executorService;
        mDeviceAdministration = deviceAdministration;
        mProgressUpdate = syncProgressUpdate;
        mDataPayloadHandler = syncDataPayloadHandler;
        mResponseHandler = responseHandler;
        mDeviceInfoPayload = deviceInfoPayload;
    }

    /**
     * The periodic sync: skipped when a sync succeeded less than
     * {@link #MIN_MINUTES_BETWEEN_SYNCS} minutes ago.
     */
    public void syncUser() {
        syncUser(false);
    }

    /**
     * @param immediate
     *         true to sync whenever the last sync was, as asked by the user or the server
     */
    public synchronized void syncUser(boolean immediate) {
        // A call made while a sync runs is dropped, not queued.
        if (mSyncInProgress) {
            return;
        }
        long lastSuccess = getLastSuccessfulSyncDate();
        // -1 means no sync has ever succeeded, so the first sync is never skipped. A success 10
        // minutes ago skips the sync; one 15 or more minutes ago lets it run.
        if (!immediate && lastSuccess != -1L
                && TimeUtil.minutesDifFromNow(lastSuccess) < MIN_MINUTES_BETWEEN_SYNCS) {
            HyperLog.d(TAG, "Skipping sync, the last one is recent.");
            return;
        }
        // The flag is set before any async work, so a call arriving before runSync starts is
        // dropped. Every path from here must end in finishSync, which clears it.
        mSyncInProgress = true;

        if (mUserManager.getEmmID() == null) {
            progress(5, R.string.sync_progress_registering);
            mUserManager.registerNewUser(new UserManager.UserRegistrationListener() {
                @Override
                public void onCompleted() {
                    mExecutorService.runTask(() -> runSync());
                }

                @Override
                public void onFailed() {
                    finishSync(false);
                }
            });
        } else {
            mExecutorService.runTask(() -> runSync());
        }
    }

    private void runSync() {
        boolean success = false;
        try {
            mDeviceAdministration.reportMissingConfiguration();
            // The && chain stops at the first failed step and skips the later ones.
            success = syncDeviceInfo(true) && syncAppStatus()
                    && mDataPayloadHandler.syncData((progress, description) ->
                            mProgressUpdate.onProgressUpdate(40 + progress * 60 / 100, description));
        } catch (RuntimeException e) {
            HyperLog.e(TAG, "Sync failed: " + e.getMessage(), e);
        }
        finishSync(success);
    }

    /**
     * Runs on a background thread.
     *
     * @param retryOnEmmNotFound
     *         whether an emm_not_found answer may register the device again and repeat the call
     * @return whether the server answered and the answer was applied
     */
    private boolean syncDeviceInfo(boolean retryOnEmmNotFound) {
        progress(10, R.string.sync_progress_device_info);
        Response<DeviceInfoSyncResponse> response;
        try {
            response = mEmmAPI.syncDeviceInfo(mDeviceInfoPayload.build()).execute();
        } catch (IOException e) {
            HyperLog.e(TAG, "Device sync failed: " + e.getMessage(), e);
            return false;
        }

        ResultListener result = new ResultListener();
        if (response.isSuccessful()) {
            // Waits up to two minutes for the handler to apply the answer.
            mResponseHandler.proccessResponse(response.body(), result);
            return result.await();
        }

        String errorBody = null;
        try {
            // A missing or unreadable error body reaches parseError as null.
            errorBody = response.errorBody() != null ? response.errorBody().string() : null;
        } catch (IOException e) {
            // Read as no error data.
        }
        ErrorResponse error = mResponseHandler.parseError(errorBody);
        HyperLog.e(TAG, String.format("Device sync refused: %s %s", error.getStatus(),
                error.getMessage()));
        // The repeated call passes false, so there is at most one re-registration and one repeat.
        if (retryOnEmmNotFound && mResponseHandler.canProcessError(error)) {
            mResponseHandler.proccessError(error, result);
            // The call is repeated only if processing the error succeeded.
            return result.await() && syncDeviceInfo(false);
        }
        return false;
    }

    /**
     * Runs on a background thread. Nothing to send counts as success.
     */
    private boolean syncAppStatus() {
        progress(30, R.string.sync_progress_apps);
        List<ApplicationStatus> statuses = mAppStatusPayload.getStatusesForSync();
        ApplicationInfoListPayload payload = mAppStatusPayload.build(statuses);
        // With nothing to send, the server is not called and no row is marked.
        if (payload.isEmpty()) {
            return true;
        }
        try {
            Response<Void> response = mEmmAPI.uploadAppStatusList(payload).execute();
            if (response.isSuccessful()) {
                // Only the rows read before the upload are marked. Rows changed during the upload
                // are handled in markSynced.
                mAppStatusPayload.markSynced(statuses);
                return true;
            }
            HyperLog.e(TAG, "App status upload refused: " + response.code());
        } catch (IOException e) {
            HyperLog.e(TAG, "App status upload failed: " + e.getMessage(), e);
        }
        return false;
    }

    private void finishSync(boolean success) {
        long now = System.currentTimeMillis();
        // The last sync date is written on every outcome. The success date is written only on
        // success, so the 15-minute gate counts successes only.
        SharedPreferences.Editor editor = mPrefs.edit()
                .putLong(KEY_LAST_SYNC_DATE, now)
                .putBoolean(KEY_LAST_SYNC_SUCCESS, success);
        if (success) {
            editor.putLong(KEY_LAST_SUCCESSFUL_SYNC_DATE, now);
        }
        // commit writes synchronously, so the next syncUser already sees the new success date.
        editor.commit();
        // Cleared before the listener is told, so a sync started from onSyncCompleted is not
        // dropped.
        mSyncInProgress = false;
        HyperLog.d(TAG, "Sync finished, success: " + success);
        mProgressUpdate.onSyncCompleted(
                mContext.getString(success ? R.string.successful_sync : R.string.failed_sync));
    }

    private void progress(int progress, @StringRes int description) {
        mProgressUpdate.onProgressUpdate(progress, mContext.getString(description));
    }

    public boolean isSyncInProgress() {
        return mSyncInProgress;
    }

    /**
     * @return the time of the last sync, successful or not, or -1 if there was none
     */
    public long getLastSyncDate() {
        return mPrefs.getLong(KEY_LAST_SYNC_DATE, -1L);
    }

    public boolean isLastSyncSuccess() {
        return mPrefs.getBoolean(KEY_LAST_SYNC_SUCCESS, false);
    }

    /**
     * @return the time of the last successful sync, or -1 if there was none
     */
    public long getLastSuccessfulSyncDate() {
        return mPrefs.getLong(KEY_LAST_SUCCESSFUL_SYNC_DATE, -1L);
    }

    /**
     * Makes the next sync send the last {@link SyncDataPayloadHandler#DAYS_FOR_INITIAL_SYNC} days
     * again.
     */
    public void resetSyncDates() {
        mDataPayloadHandler.resetSyncDates();
    }

    /**
     * Drops the chunks not sent yet and forgets which days were packed.
     */
    public static void resetSyncDates(SyncChunkDao chunkDao, SharedPreferences prefs) {
        chunkDao.deleteAll();
        // commit so the removed key is on disk before the next sync reads it.
        prefs.edit().remove(SyncDataPayloadHandler.KEY_LAST_PACKED_DAY).commit();
    }

    /**
     * Waits for a {@link ServerResponseHandler} result, which may arrive on another thread (the
     * registration answers on the main thread). No answer within the time a registration can take
     * counts as a failure.
     */
    private static class ResultListener implements ServerResponseHandler.ResponseProcessingListener {
        private final CountDownLatch mDone = new CountDownLatch(1);
        private volatile boolean mSuccess;

        @Override
        public void onCompleted() {
            mSuccess = true;
            mDone.countDown();
        }

        @Override
        public void onFailed(String message) {
            HyperLog.e(TAG, "Sync response failed: " + message);
            mDone.countDown();
        }

        boolean await() {
            try {
                // false on timeout, even if an answer arrives later. onFailed leaves mSuccess
                // false.
                return mDone.await(2, TimeUnit.MINUTES) && mSuccess;
            } catch (InterruptedException e) {
                // Restores the interrupt status for the caller.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
