package org.privoto.devicepolicycontroller.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.room.Room;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.cloud.AppNetwork;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayloadDivider;
import org.privoto.devicepolicycontroller.cloud.sync.payload.LocationPayload;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.data.model.LocationEntity;
import org.privoto.devicepolicycontroller.data.model.SyncChunkEntity;
import org.privoto.devicepolicycontroller.message.system.LocalizedMessageResourceProvider;
import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProviderImpl;
import org.privoto.devicepolicycontroller.service.traffic.ApplicationTrafficProvider;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.util.executor.TaskExecutorService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Data sync against the EMM stand-in: each day is packed into chunks that fit the upload size of
 * the network, and they stay queued until the server accepts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataPayloadHandlerTest {

    private static final String SYNC_DATA = "/m/update_sync_data/";
    /**
     * Kept small on purpose, so thirty GPS points for one day cannot fit in a single part and the
     * divider has to split the day.
     */
    private static final long UPLOAD_LIMIT_B = 600;

    /**
     * The field is static and shared by every test in the run, so the value is saved here and
     * restored in tearDown.
     */
    private final int initialDays = SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC;
    private DPCDatabase db;
    private SharedPreferences prefs;
    private SyncDataPayloadHandler handler;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        db = Room.inMemoryDatabaseBuilder(app, DPCDatabase.class).allowMainThreadQueries().build();
        prefs = app.getSharedPreferences("device_configuration", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the handler starts with no sync state left by an
        // earlier test.
        prefs.edit().clear().commit();
        // Limits the first sync to one day. It is set before the handler is built, so it applies
        // whether it is read at construction or at sync time.
        SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC = 1;

        handler = new SyncDataPayloadHandler(AppNetwork.emmApi(app), new TaskExecutorService(),
                new AppTrafficPayload(app, new OneAppTraffic(),
                        new AppTimeUsageProviderImpl(db.appTimeUsageDao())),
                new LocationPayload(db.locationDao()), prefs, db.syncChunkDao(), db.locationDao(),
                new AppTrafficPayloadDivider(() -> UPLOAD_LIMIT_B),
                AppNetwork.registeredAs(EmmServer.SEEDED_EMM_ID),
                new LocalizedMessageResourceProvider(app));
    }

    @After
    public void tearDown() {
        SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC = initialDays;
        db.close();
    }

    @Test
    public void refusedChunksStayQueuedInPartsThatFitTheUploadSize() throws Exception {
        addGpsPointsToday(30);
        // Uploads to the sync-data path are refused, so every part built by this sync must stay in
        // the chunk table.
        EmmServer.fail(SYNC_DATA, 100);

        // syncData returns false when an upload was refused.
        assertFalse(sync());

        List<SyncChunkEntity> chunks = db.syncChunkDao().getAll();
        int todayParts = 0;
        int gpsPoints = 0;
        for (SyncChunkEntity chunk : chunks) {
            // The limit is counted in UTF-8 bytes, not characters, and it applies to every stored
            // part, not only today's. The payload is the failure message, so an oversized part is
            // shown.
            assertTrue(chunk.getPayload(),
                    chunk.getPayload().getBytes(StandardCharsets.UTF_8).length <= UPLOAD_LIMIT_B);
            JsonObject json = new JsonParser().parse(chunk.getPayload()).getAsJsonObject();
            // The part number stored in the row must match the one inside the payload.
            assertEquals(chunk.getPart(), json.get("part").getAsInt());
            // A chunk's date is the start-of-day millis of its day, so it is compared exactly with
            // today().
            if (chunk.getDate() == today()) {
                todayParts++;
                gpsPoints += json.getAsJsonArray("gps").size();
            }
        }
        // With a 600-byte limit, thirty points must spread over more than one part.
        assertTrue("today is split, got " + todayParts, todayParts > 1);
        // A second pass is needed because the expected "parts" total is only known after all of
        // today's parts have been counted.
        for (SyncChunkEntity chunk : chunks) {
            if (chunk.getDate() == today()) {
                assertEquals(todayParts, new JsonParser().parse(chunk.getPayload())
                        .getAsJsonObject().get("parts").getAsInt());
            }
        }
        // No point is lost or repeated across parts.
        assertEquals(30, gpsPoints);

        // Lifts the refusal. The retry must send the parts that were queued above.
        EmmServer.reset();
        assertTrue(sync());
        // Every part the server accepted is removed from the queue.
        assertEquals(0, db.syncChunkDao().getAll().size());
        int received = 0;
        for (JsonObject chunk : receivedChunks()) {
            received += chunk.getAsJsonArray("gps").size();
        }
        assertEquals(30, received);
    }

    private boolean sync() {
        return handler.syncData((progress, description) -> { });
    }

    private void addGpsPointsToday(int count) {
        // The first point is one millisecond after midnight and the points are 1 s apart, so all
        // thirty fall on today. For example, the last is at midnight + 29 001 ms. The latitude
        // changes per point, so no two points are equal.
        long start = today() + 1;
        for (int i = 0; i < count; i++) {
            db.locationDao().insert(new LocationEntity(start + i * 1000L, 52.5 + i / 1000.0, 13.4));
        }
    }

    private static long today() {
        return DateTime.now().withTimeAtStartOfDay().getMillis();
    }

    private static List<JsonObject> receivedChunks() {
        List<JsonObject> chunks = new ArrayList<>();
        // Each recorded request is an object whose "body" holds the posted chunk.
        for (JsonElement request : EmmServer.received(SYNC_DATA)) {
            chunks.add(request.getAsJsonObject().getAsJsonObject("body"));
        }
        return chunks;
    }

    /**
     * One app with some traffic on every day asked for.
     */
    private static class OneAppTraffic implements ApplicationTrafficProvider {
        @Override
        public HashMap<String, ApplicationTraffic> collectForInterval(long start, long end,
                boolean includeWifiData, boolean includeMobileData) {
            return collectForInterval(start, end);
        }

        @Override
        public HashMap<String, ApplicationTraffic> collectForInterval(long start, long end) {
            ApplicationTraffic traffic = new ApplicationTraffic("com.example.mail");
            traffic.addWifiReceivedTransferred(2048, 512);
            HashMap<String, ApplicationTraffic> map = new HashMap<>();
            map.put(traffic.getPackageName(), traffic);
            return map;
        }

        @Override
        public HashMap<String, ApplicationTraffic> collectAppForInterval(@Nullable String packageName,
                long start, long end, boolean includeWifiData, boolean includeMobileData) {
            return collectForInterval(start, end);
        }
    }
}
