package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.sync.SyncDataPayloadHandler;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncBroadcastProgressUpdate;
import org.privoto.devicepolicycontroller.data.db.AppDB;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sync as android-job runs it (periodic and immediate): device info sent and the answer
 * applied by the nine processors, app changes uploaded, usage data sent in chunks, progress
 * broadcast; a refused chunk waits for the next sync, and a sync reset from the server sends the
 * last days again.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    private static final String SYNC_DATA = "/m/update_sync_data/";
    private static final String SEED = EmmServer.SEEDED_EMM_ID;

    private final int initialDays = SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC;
    private App app;
    private DPCDatabase db;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        db = new AppDB(app).getDatabase();
        SystemJobs.useEmmId(app, SEED);
        progress = SystemJobs.recordSyncProgress(app);
    }

    @After
    public void tearDown() throws Exception {
        SystemJobs.awaitEverySyncEnd(app, progress);
        SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC = initialDays;
        db.close();
    }

    @Test
    public void periodicSyncAppliesTheAnswerAndUploadsTheAppsAndTheData() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = PrivoToDeviceAdminReceiver.getComponentName(app);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
        dpm.addUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
        App.getSharedPreferences(app).edit().putString("enable_system_apps", "com.example.scanner").commit();
        db.statusDao().insert(new ApplicationStatus("com.example.mail", "2.0", 2,
                System.currentTimeMillis(), true, false));
        EmmServer.reset("{\"policy\":{\"maw_uninstall_allowed\":true,\"vpn_svc\":true,"
                + "\"gps_sampling_interval\":25,\"gps_accuracy\":100,"
                + "\"do_mode_policy\":{\"disallow_uninstall_apps\":true},"
                + "\"blocked_apps\":[{\"pn\":\"com.example.game\",\"mode\":\"both_blocking_mode\",\"mdl\":0}],"
                + "\"current_app_version\":\"99.0\",\"lock_pin\":\"4321\",\"device_name\":\"Field phone 7\"}}");

        SystemJobs.runJob(app, SyncJob.TAG_PERIODIC);

        assertEquals(app.getString(R.string.successful_sync), SystemJobs.awaitSyncEnd(progress, 0));
        assertTrue(progress.get(0).hasExtra(SyncBroadcastProgressUpdate.EXTRA_PROGRESS));
        // The nine processors, in the order of the component's list (the ninth, the sync reset,
        // in the last test).
        assertTrue(app.getSharedPreferences("pref_firewall_settings", Context.MODE_PRIVATE)
                .getString("app_rules", "").contains("com.example.game"));
        UserManager users = app.getSystemService(UserManager.class);
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS));
        assertTrue(notified(app.getString(R.string.update_apk_txt)));
        EmmServer.waitUntil("lock notice", () -> "locked".equals(seedDevice("lock_state")));
        DeviceAdministration administration = ReflectionHelpers.getField(app, "mDeviceAdministration");
        assertEquals(25, administration.getDeviceSettings().getGpsSamplingInterval());
        assertTrue(administration.getDeviceSettings().isUninstallAllowed());
        assertEquals("Field phone 7", App.getSharedPreferences(app).getString("device_name", null));
        assertTrue(shadowOf(dpm).wasSystemAppEnabled("com.example.scanner"));
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES));
        // The app change is uploaded and marked synced, the data sent and dropped.
        assertTrue(EmmServer.device(SEED).getAsJsonObject("apps").has("com.example.mail"));
        assertTrue(db.statusDao().findAllForSync().isEmpty());
        assertEquals(SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC + 1,
                EmmServer.device(SEED).getAsJsonArray("sync_data").size());
        assertTrue(db.syncChunkDao().getAll().isEmpty());
    }

    @Test
    public void aRefusedChunkIsKeptUntilTheNextImmediateSyncSendsIt() throws Exception {
        EmmServer.fail(SYNC_DATA, 1);

        SystemJobs.runJob(app, SyncJob.TAG_PERIODIC);
        assertEquals(app.getString(R.string.failed_sync), SystemJobs.awaitSyncEnd(progress, 0));
        assertEquals(1, db.syncChunkDao().getAll().size());

        SyncJob.runImmediateJob();
        SystemJobs.runJob(app, SyncJob.TAG_IMMEDIATE);
        assertEquals(app.getString(R.string.successful_sync), SystemJobs.awaitSyncEnd(progress, 1));
        assertTrue(db.syncChunkDao().getAll().isEmpty());
        assertEquals(SyncDataPayloadHandler.DAYS_FOR_INITIAL_SYNC + 1,
                EmmServer.device(SEED).getAsJsonArray("sync_data").size());
    }

    @Test
    public void aSyncResetFromTheServerSendsTheLastDaysAgain() throws Exception {
        SystemJobs.runJob(app, SyncJob.TAG_PERIODIC);
        assertEquals(app.getString(R.string.successful_sync), SystemJobs.awaitSyncEnd(progress, 0));

        EmmServer.reset("{\"devices\":[{\"emm_id\":\"" + SEED + "\",\"device_id\":\"seed-device-1\","
                + "\"policy\":{\"rstSync\":\"" + new DateTime().toString("dd-MM-yyyy", Locale.US)
                + "\",\"rstSyncDays\":2}}]}");
        SyncJob.runImmediateJob();
        SystemJobs.runJob(app, SyncJob.TAG_IMMEDIATE);

        assertEquals(app.getString(R.string.successful_sync), SystemJobs.awaitSyncEnd(progress, 1));
        // Without the reset only today would go again.
        assertEquals(3, sentDays().size());
    }

    private boolean notified(String text) {
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    private static String seedDevice(String field) {
        JsonElement value = EmmServer.device(SEED).get(field);
        return value == null ? null : value.getAsString();
    }

    private static Set<String> sentDays() {
        Set<String> days = new HashSet<>();
        for (JsonElement request : EmmServer.received(SYNC_DATA)) {
            days.add(request.getAsJsonObject().getAsJsonObject("body").get("date").getAsString());
        }
        return days;
    }
}
