package org.privoto.devicepolicycontroller.service.monitor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Package monitor: a removed app is recorded and reaches the server through the sync it starts;
 * the removal half of an update records nothing. (An installed app: jobs/system/MonitorJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PackageMonitorReceiverTest {
    private static final String PKG = "com.example.notes";

    private App app;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        // Starts the test server and clears the requests recorded by earlier tests.
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        // Uses the EMM id the test server is seeded with.
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        // Records sync progress, so tearDown can wait for every sync this test started.
        progress = SystemJobs.recordSyncProgress(app);
        PackageMonitorReceiver.register(app);
    }

    @After
    public void tearDown() throws Exception {
        // Waits until every recorded sync has ended, so none still runs when the next test starts.
        SystemJobs.awaitEverySyncEnd(app, progress);
    }

    private void broadcast(String action, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + PKG));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean uploaded(String list) {
        JsonArray uploads = EmmServer.received("/m/device_apps/");
        for (JsonElement upload : uploads) {
            JsonArray entries = upload.getAsJsonObject().getAsJsonObject("body").getAsJsonArray(list);
            // An upload without this list counts as empty.
            for (JsonElement entry : entries == null ? new JsonArray() : entries) {
                // "pn" carries the package name.
                if (PKG.equals(entry.getAsJsonObject().get("pn").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForUpload(String list) throws InterruptedException {
        EmmServer.waitUntil(PKG + " in " + list, () -> uploaded(list));
    }

    @Test
    public void removedAppReachesTheServerButAnUpdateIsNoRemoval() throws Exception {
        // EXTRA_REPLACING true is the removal half of an update, so no record may appear.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, true);
        PackageMonitorReceiver receiver = new PackageMonitorReceiver();
        // Injected only to reach the receiver's dao.
        App.getAppComponent(app).inject(receiver);
        assertNull(receiver.dao.find(PKG));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, false);

        // The second removal is a real uninstall. It starts a sync, and the package must arrive in
        // the "deleted" list.
        waitForUpload("deleted");
        // The record is kept and marked not installed.
        assertTrue(receiver.dao.find(PKG) != null && !receiver.dao.find(PKG).isInstalled());
    }
}
