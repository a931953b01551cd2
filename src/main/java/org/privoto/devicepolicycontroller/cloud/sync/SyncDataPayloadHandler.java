package org.privoto.devicepolicycontroller.cloud.sync;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayloadDivider;
import org.privoto.devicepolicycontroller.cloud.sync.payload.LocationPayload;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.model.SyncChunkEntity;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.util.TimeUtil;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Response;

/**
 * <p>
 * Uploads the usage data: per day, the traffic and time used by each app and the GPS points.
 * </p>
 * <p>
 * Each day not yet packed is built, split by {@link AppTrafficPayloadDivider} into parts that fit
 * the upload size of the current network, and kept as {@link SyncChunkEntity} rows. Every stored
 * chunk is then sent; a chunk the server accepts is deleted, a refused one stays for the next
 * sync. A finished day is packed once; today is packed again on every sync, replacing its earlier
 * chunks, until the day is over. The first sync, and the first after a reset, starts
 * {@link #DAYS_FOR_INITIAL_SYNC} days back.
 * </p>
 */
public class SyncDataPayloadHandler {
    private static final String TAG = SyncDataPayloadHandler.class.getSimpleName();

    /**
     * How many days back the first sync goes. The server can change it with a sync reset.
     */
    public static int DAYS_FOR_INITIAL_SYNC = 7;

    /**
     * {@link SharedPreferences} key of the start of the last finished day packed into chunks.
     */
    static final String KEY_LAST_PACKED_DAY = "sync_last_packed_day";

    private final EmmAPI mEmmAPI;
    private final AppTrafficPayload mAppTrafficPayload;
    private final LocationPayload mLocationPayload;
    private final SharedPreferences mPrefs;
    private final SyncChunkDao mChunkDao;
    private final LocationDao mLocationDao;
    private final AppTrafficPayloadDivider mPayloadDivider;
    private final UserManager mUserManager;
    private final MessageResourceProvider mResourceProvider;

    @Inject
    public SyncDataPayloadHandler(EmmAPI emmAPI, ExecutorService executorService,
            AppTrafficPayload appTrafficPayload, LocationPayload locationPayload,
            SharedPreferences preferences, SyncChunkDao chunkDao, LocationDao locationDao,
            AppTrafficPayloadDivider payloadDivider, UserManager userManager,
            MessageResourceProvider resourceProvider) {
        mEmmAPI = emmAPI;
        mAppTrafficPayload = appTrafficPayload;
        mLocationPayload = locationPayload;
        mPrefs = preferences;
        mChunkDao = chunkDao;
        mLocationDao = locationDao;
        mPayloadDivider = payloadDivider;
        mUserManager = userManager;
        mResourceProvider = resourceProvider;
    }

    /**
     * Forgets which days were packed and drops the unsent chunks, so that the next sync sends the
     * last {@link #DAYS_FOR_INITIAL_SYNC} days again.
     */
    public void resetSyncDates() {
        SyncHandler.resetSyncDates(mChunkDao, mPrefs);
    }

    /**
     * Packs and sends the data on the calling thread; returns whether every chunk was accepted.
     */
    public boolean syncData(DataSyncListener listener) {
        String emmId = mUserManager.getEmmID();
        // Without an emm id the device is not registered. Nothing is packed and the sync counts as
        // failed.
        if (emmId == null) {
            return false;
        }
        packDays(emmId);

        // This also holds chunks left over from earlier failed syncs, not only the ones just
        // packed.
        List<SyncChunkEntity> chunks = mChunkDao.getAll();
        boolean allAccepted = true;
        for (int i = 0; i < chunks.size(); i++) {
            // The percentage is taken before each send. With 4 chunks it reports 0, 25, 50 and 75,
            // never 100. The list is not empty inside the loop, so the division cannot be by zero.
            listener.onProgress(i * 100 / chunks.size(),
                    mResourceProvider.getMessage(R.string.sync_progress_data));
            SyncChunkEntity chunk = chunks.get(i);
            try {
                Response<Void> response = mEmmAPI.syncData(withEmmId(chunk.getPayload(), emmId))
                        .execute();
                if (response.isSuccessful()) {
                    mChunkDao.delete(chunk);
                } else {
                    allAccepted = false;
                    HyperLog.e(TAG, String.format("Chunk %s/%s refused: %s", chunk.getDate(),
                            chunk.getPart(), response.code()));
                }
            } catch (IOException e) {
                // No connection: the rest waits for the next sync as well.
                HyperLog.e(TAG, "Failed sending chunk: " + e.getMessage(), e);
                return false;
            }
        }
        // A refused chunk does not stop the ones after it. Only an IOException ends the loop
        // early.
        return allAccepted;
    }

    /**
     * Builds the chunks of every day from the one after the last packed day up to today.
     */
    private void packDays(String emmId) {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // -1 means no finished day was packed yet, either on the first sync or after a reset.
        long lastPacked = mPrefs.getLong(KEY_LAST_PACKED_DAY, -1L);
        // For example, with 7 days on the 10th, packing starts on the 3rd and runs to the 10th,
        // which is 8 days including today.
        DateTime day = lastPacked == -1L
                ? today.minusDays(DAYS_FOR_INITIAL_SYNC)
                : new DateTime(lastPacked).plusDays(1).withTimeAtStartOfDay();

        // Days begin at local midnight. plusDays keeps those boundaries, so a day can be 23 or 25
        // hours long around a clock change.
        for (; !day.isAfter(today); day = day.plusDays(1)) {
            long dayStart = day.getMillis();
            long nextDayStart = day.plusDays(1).getMillis();

            JsonObject header = new JsonObject();
            header.addProperty("emm_id", emmId);
            header.addProperty("date", dayStart);
            header.addProperty("d", TimeUtil.toDateString(day));
            List<String> parts = mPayloadDivider.divide(header,
                    mAppTrafficPayload.build(dayStart, nextDayStart - 1),
                    mLocationPayload.build(dayStart, nextDayStart));

            // Chunks of an earlier pack of the same day (today's) are replaced.
            for (SyncChunkEntity old : mChunkDao.getAll()) {
                // Old chunks are deleted before the new ones are inserted. Otherwise a re-pack
                // with fewer parts would leave stale higher parts behind.
                if (old.getDate() == dayStart) {
                    mChunkDao.delete(old);
                }
            }
            List<SyncChunkEntity> chunks = new ArrayList<>(parts.size());
            for (int part = 0; part < parts.size(); part++) {
                chunks.add(new SyncChunkEntity(dayStart, part, parts.get(part)));
            }
            mChunkDao.insertAll(chunks);

            // Today is never recorded, so the next sync packs it again. A finished day is recorded
            // only after its chunks are stored.
            if (day.isBefore(today)) {
                mPrefs.edit().putLong(KEY_LAST_PACKED_DAY, dayStart).apply();
            }
        }

        // Points older than a reset can ask for again are packed and no longer needed.
        mLocationDao.deleteOlderThan(today.minusDays(DAYS_FOR_INITIAL_SYNC).getMillis());
    }

    /**
     * A chunk goes out with the current emm id, also when it was packed before the device
     * registered again.
     */
    private static String withEmmId(String payload, String emmId) {
        // Overwrites any emm_id already in the payload. A payload that is not a JSON object throws
        // an unchecked exception, which runSync catches.
        JsonObject json = new JsonParser().parse(payload).getAsJsonObject();
        json.addProperty("emm_id", emmId);
        return json.toString();
    }

    public interface DataSyncListener {

        /**
         * @param progress
         *         percent of the chunks sent so far
         */
        void onProgress(int progress, String description);
    }
}
