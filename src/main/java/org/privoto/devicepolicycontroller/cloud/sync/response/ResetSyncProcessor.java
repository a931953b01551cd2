package org.privoto.devicepolicycontroller.cloud.sync.response;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.Date;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.sync.SyncDataPayloadHandler;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.joda.time.DateTime;

/**
 * <p>
 * The processor for resetting sync data like sync dates
 * </p>
 *
 */
public class ResetSyncProcessor implements ResponseProcessor {

    /**
     * Tag passed to HyperLog when a reset date cannot be parsed.
     */
    private static final String TAG = "ResetSyncPr";


    /**
     * {@link SharedPreferences} key for storing date of last reset sync
     */
    private static final String KEY_RESETTED_AT = "resetedAt";

    /**
     * Preferences of this application
     */
    private final SharedPreferences mPrefs;

    /**
     * Dao for working with sync chunks. This is used when resetting sync dates
     */
    private final SyncChunkDao mChunkDao;

    /**
     * <p>
     * Constructor for injecting needed dependencies and save in local fields
     * </p>
     *
     */
    @Inject
    public ResetSyncProcessor(SharedPreferences prefs, SyncChunkDao chunkDao) {
        mPrefs = prefs;
        mChunkDao = chunkDao;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        // An empty or absent reset date means no reset was requested, so the stored marker and the
        // sync dates stay untouched.
        if (!CommonUtil.isEmpty(response.getResetSyncDate())) {
            try {
                Date resetSyncDate = DEFAULT_DATE_FORMAT.parse(response.getResetSyncDate());
                // The marker holds only the day of the last applied reset, written by resetSync in
                // the same dd-MM-yyyy format.
                String previousResetAt = mPrefs.getString(KEY_RESETTED_AT, null);

                // we check the sync date from response and if it is after the date we resetted at,
                // we do reset
                if (previousResetAt == null) {
                    // With no marker stored yet, the first reset request seen is always applied.
                    resetSync(resetSyncDate, response);
                } else {
                    // Both sides are cut to the start of the day in the default zone, so only a
                    // strictly later day triggers another reset; repeating the same date on every
                    // sync does nothing.
                    DateTime date = new DateTime(resetSyncDate).withTimeAtStartOfDay();
                    DateTime previousDateTime =
                            new DateTime(DEFAULT_DATE_FORMAT.parse(previousResetAt))
                            .withTimeAtStartOfDay();

                    if (previousDateTime.isBefore(date)) {
                        resetSync(resetSyncDate, response);
                    }
                }

            } catch (ParseException e) {
                // Also reached when the stored marker fails to parse; then no reset happens and
                // the marker stays as it is.
                HyperLog.w(TAG, "Failed parsing reset sync: " + response.getResetSyncDate());
            }
        }
    }

    /**
     * <p>
     * This method resets the sync dates for all chunks.
     * This will cause the next sync to try pulling the data for the days set up in the response
     * in {@link DeviceInfoSyncResponse#getResetSyncDays()}
     * </p>
     *
     * @param resetDate
     *         Date and time when the sync was resetted
     * @param response
     *         Response that contains instructions on the reset sync. Mostly how many
     *         days in the past to pull from the server
     */
    private void resetSync(Date resetDate, DeviceInfoSyncResponse response) {
        // Sync dates are cleared before the marker is written, so if this throws the marker is
        // unchanged and the next response retries the reset.
        SyncHandler.resetSyncDates(mChunkDao, mPrefs);
        // Null, zero or negative day counts keep whatever DAYS_FOR_INITIAL_SYNC held before.
        if (response.getResetSyncDays() != null && response.getResetSyncDays() > 0) {
            SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC = response.getResetSyncDays();
        }

        // store new sync date
        mPrefs.edit().putString(KEY_RESETTED_AT, DEFAULT_DATE_FORMAT.format(resetDate)).apply();
    }
}
