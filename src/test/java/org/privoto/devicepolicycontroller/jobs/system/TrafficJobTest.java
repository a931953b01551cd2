package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.service.traffic.TestNetworkStats;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/**
 * Per-app traffic as the sync job collects it and sends it to the server: from the network
 * statistics service (API 23 and later), and from the since-boot counters kept as daily
 * differences on older devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestNetworkStats.Manager.class, TestNetworkStats.Stats.class, TrafficJobTest.Counters.class})
public class TrafficJobTest {
    private static final String MAPS = "com.example.maps";
    // The uid of the installed MAPS package; both the network statistics and COUNTERS are keyed on
    // it.
    private static final int UID = 10401;

    /** Since-boot counters per uid: {rx, tx}. */
    static final Map<Integer, long[]> COUNTERS = new HashMap<>();

    // Registered in @Config, so TrafficStats reads come from COUNTERS. A uid not in the map
    // returns -1, the value of TrafficStats.UNSUPPORTED.
    @Implements(android.net.TrafficStats.class)
    public static class Counters extends ShadowTrafficStats {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return COUNTERS.containsKey(uid) ? COUNTERS.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return COUNTERS.containsKey(uid) ? COUNTERS.get(uid)[1] : -1;
        }
    }

    private App app;
    private List<Intent> progress;
    // Read when the test is constructed, before a test lowers SDK_INT. tearDown puts it back
    // because the static change outlives the test.
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "7aff1c");
        TestNetworkStats.reset(app);
        // COUNTERS is static and shared by all tests; clearing it keeps earlier readings out.
        COUNTERS.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = MAPS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAPS;
        info.applicationInfo.uid = UID;
        info.applicationInfo.nonLocalizedLabel = "Maps";
        // The sync finds the app through this package: its uid for traffic, and its label, which
        // is checked as "name".
        shadowOf(app.getPackageManager()).installPackage(info);
        // Recorded before anything can start a sync, as recordSyncProgress requires.
        progress = SystemJobs.recordSyncProgress(app);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Runs the sync as android-job runs the scheduled periodic job, and returns today's apps as the server got them. */
    private JsonObject syncAndReadTodaysTraffic() throws Exception {
        // Needs a pending request under the periodic tag; runJob throws if there is none.
        SystemJobs.runJob(app, SyncJob.TAG_PERIODIC);
        // Waits until no sync is left running, so the server's data below is complete.
        SystemJobs.awaitEverySyncEnd(app, progress);
        // A periodic sync right after a successful one is skipped, the next one must run.
        App.getSharedPreferences(app).edit().remove("last_successful_sync_date").remove("last_sync_date").commit();

        UserManager userManager = ReflectionHelpers.getField(app, "userManager");
        // Start of today in the default zone. Chunks are matched on exactly this value, and chunks
        // for other days are skipped.
        long today = DateTime.now().withTimeAtStartOfDay().getMillis();
        JsonObject found = null;
        for (JsonElement chunk : EmmServer.device(userManager.getEmmID()).getAsJsonArray("sync_data")) {
            if (chunk.getAsJsonObject().get("date").getAsLong() != today) {
                continue;
            }
            for (JsonElement appTraffic : chunk.getAsJsonObject().getAsJsonArray("apps")) {
                // If several entries match, the last one wins; null is returned if none matches.
                if (MAPS.equals(appTraffic.getAsJsonObject().get("pn").getAsString())) {
                    found = appTraffic.getAsJsonObject();
                }
            }
        }
        return found;
    }

    @Test
    public void networkStatisticsOfEachAppReachTheServer() throws Exception {
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, UID, 3000, 1000);
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_MOBILE, UID, 700, 200);

        JsonObject maps = syncAndReadTodaysTraffic();

        assertNotNull(maps);
        assertEquals("Maps", maps.get("name").getAsString());
        assertEquals(3000, maps.get("wrx").getAsLong());
        assertEquals(1000, maps.get("wtx").getAsLong());
        assertEquals(700, maps.get("mrx").getAsLong());
        assertEquals(200, maps.get("mtx").getAsLong());
    }

    @Test
    public void legacyCountersAreSentAsTheTrafficSinceTheLastReadingAcrossAReboot() throws Exception {
        // Below API 23, so traffic comes from the since-boot counters in the Counters shadow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        COUNTERS.put(UID, new long[]{5000, 500});
        // The first reading only sets the baseline; what it sends is not checked.
        syncAndReadTodaysTraffic();

        COUNTERS.put(UID, new long[]{8000, 900});
        JsonObject maps = syncAndReadTodaysTraffic();
        assertNotNull(maps);
        // 8000 − 5000 = 3000 received, and 900 − 500 = 400 sent.
        assertEquals("received since the first reading", 3000, maps.get("wrx").getAsLong());
        assertEquals(400, maps.get("wtx").getAsLong());

        // After a reboot the counters start from zero again.
        COUNTERS.put(UID, new long[]{1000, 100});
        // The boot broadcast tells the app the counters restarted from zero, so the new values are
        // added whole: 3000 + 1000 = 4000 and 400 + 100 = 500.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the boot receiver before the next sync reads the counters.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        maps = syncAndReadTodaysTraffic();
        assertEquals(4000, maps.get("wrx").getAsLong());
        assertEquals(500, maps.get("wtx").getAsLong());
    }
}
