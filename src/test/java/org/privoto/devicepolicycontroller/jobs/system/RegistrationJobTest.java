package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registration with the server as the sync job runs it: a device without an emm id registers
 * before it syncs, and one the server answers emm_not_found registers again and syncs again.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    private App app;
    private SharedPreferences prefs;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        prefs = App.getSharedPreferences(app);
        SystemJobs.useEmmId(app, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        progress = SystemJobs.recordSyncProgress(app);
    }

    @After
    public void tearDown() throws Exception {
        SystemJobs.awaitEverySyncEnd(app, progress);
    }

    @Test
    public void theFirstSyncRegistersTheDeviceAndStoresItsEmmId() throws Exception {
        SystemJobs.runJob(app, SyncJob.TAG_PERIODIC);

        assertEquals(app.getString(R.string.successful_sync), SystemJobs.awaitSyncEnd(progress, 0));
        String emmId = prefs.getString("emm_id", null);
        assertNotNull(emmId);
        assertEquals("a1b2c3d4", EmmServer.device(emmId).get("device_id").getAsString());
        assertEquals(emmId, lastDeviceSync().get("emm_id").getAsString());
    }

    @Test
    public void emmNotFoundRegistersAgainAndRepeatsTheSync() throws Exception {
        SystemJobs.useEmmId(app, "emm-gone");

        SyncJob.runImmediateJob();
        SystemJobs.runJob(app, SyncJob.TAG_IMMEDIATE);

        assertEquals(app.getString(R.string.successful_sync), SystemJobs.awaitSyncEnd(progress, 0));
        String emmId = prefs.getString("emm_id", null);
        assertNotEquals("emm-gone", emmId);
        assertEquals(1, EmmServer.received("/m/register_device/").size());
        assertEquals(2, EmmServer.received("/m/device_sync/").size());
        assertEquals(emmId, lastDeviceSync().get("emm_id").getAsString());
    }

    private static JsonObject lastDeviceSync() {
        JsonArray syncs = EmmServer.received("/m/device_sync/");
        return syncs.get(syncs.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }
}
