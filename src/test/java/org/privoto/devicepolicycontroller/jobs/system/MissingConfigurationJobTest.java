package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;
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
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The missing configurations reported to the server by the sync: sent when the device's state
 * changed since the report the server took, not again while it stays the same.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingConfigurationJobTest {

    private static final String REPORT = "/m/device_config_details/";

    private App app;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        progress = SystemJobs.recordSyncProgress(app);
    }

    @After
    public void tearDown() throws Exception {
        SystemJobs.awaitEverySyncEnd(app, progress);
    }

    @Test
    public void aChangeIsReportedOnceByTheNextSync() throws Exception {
        configureEverything();

        sync(0);
        assertEquals(1, EmmServer.received(REPORT).size());
        assertTrue(lastReport().toString(), lastReport().get("c").getAsBoolean());

        sync(1);
        assertEquals(1, EmmServer.received(REPORT).size());

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        sync(2);
        assertEquals(2, EmmServer.received(REPORT).size());
        assertFalse(lastReport().get("c").getAsBoolean());
        assertEquals("[\"PHONE_STATE_ACCESS\"]", lastReport().get("s").toString());
    }

    private void configureEverything() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowVpnService.setPrepareResult(null); // the user has allowed the VPN
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PrivoToDeviceAdminReceiver.getComponentName(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + UserMonitorService.class.getName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /**
     * An immediate sync; it returns once the report the sync sent, if any, is stored.
     */
    private void sync(int done) throws Exception {
        int reports = EmmServer.received(REPORT).size();
        SyncJob.runImmediateJob();
        SystemJobs.runJob(app, SyncJob.TAG_IMMEDIATE);
        assertEquals(app.getString(R.string.successful_sync), SystemJobs.awaitSyncEnd(progress, done));
        if (EmmServer.received(REPORT).size() > reports) {
            EmmServer.waitUntil("report stored", () -> App.getSharedPreferences(app)
                    .contains("missing_config_reported"));
        }
    }

    private static JsonObject lastReport() {
        JsonArray reports = EmmServer.received(REPORT);
        return reports.get(reports.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }
}
