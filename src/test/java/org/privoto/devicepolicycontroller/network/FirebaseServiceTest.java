package org.privoto.devicepolicycontroller.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push commands: each one that the server sends reaches the part of the app that carries it out,
 * delivered the way Firebase delivers it (a MESSAGING_EVENT intent that starts the service).
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {

    private App app;
    private String emmId;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        // Every command test needs a registered device; emmId is part of the server paths checked
        // below.
        emmId = SystemJobs.registerDevice(app);
    }

    @Test
    public void syncStartsAnImmediateSyncJob() {
        push("command", "sync");

        // Only checks that the job is scheduled, not that it ran.
        assertFalse(JobManager.instance().getAllJobRequestsForTag(SyncJob.TAG_IMMEDIATE).isEmpty());
    }

    @Test
    public void wipeIsReportedToTheServer() throws Exception {
        DevicePolicyManager dpm = ServiceUtil.getDPM(app);
        push("command", "wipe");

        // Waits for both the server notice and the wipe itself; the wipe must have been called
        // exactly once.
        EmmServer.waitUntil("wipe notice",
                () -> received("/notify_wiping_device/" + emmId + "/"));
        EmmServer.waitUntil("wipe", () -> shadowOf(dpm).getWipeCalledTimes() == 1);
    }

    @Test
    public void adminMessageIsNotified() {
        push("command", "message", "text", "Please call the office");
        // Runs the main-looper work the service posted before the notification is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notified("Please call the office"));
    }

    @Test
    public void updateAppAsksForTheUpdate() {
        push("command", "update_app");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notified(app.getString(R.string.update_apk_txt)));
    }

    @Test
    public void blockRestrictAndUnblockChangeTheAppRule() {
        push("command", "block_app", "app_id", "com.example.game", "state", "blocked");
        shadowOf(Looper.getMainLooper()).idle();
        // A "blocked" state stores a rule with isAllowed false.
        assertFalse(rule("com.example.game").get("isAllowed").getAsBoolean());

        push("command", "restrict_app", "app_id", "com.example.game", "allowed_usage", "1000");
        shadowOf(Looper.getMainLooper()).idle();
        // The restrict command stores its allowance in the rule as mdl.
        assertEquals(1000L, rule("com.example.game").get("mdl").getAsLong());

        push("command", "block_app", "app_id", "com.example.game", "state", "unblocked");
        shadowOf(Looper.getMainLooper()).idle();
        // "unblocked" removes the rule entirely rather than setting isAllowed to true.
        assertNull(rule("com.example.game"));
    }

    @Test
    public void uninstallPermissionFollowsThePush() {
        // push returns the service instance, so its settings are read directly.
        assertTrue(push("command", "maw_uninstall_allowed", "state", "true")
                .deviceAdministration.getDeviceSettings().isUninstallAllowed());
        assertFalse(push("command", "maw_uninstall_allowed", "state", "false")
                .deviceAdministration.getDeviceSettings().isUninstallAllowed());
    }

    @Test
    public void collectLogsUploadsTheLog() throws Exception {
        // HyperLog must be initialised before logging, or the line below would not be stored for
        // the upload.
        HyperLog.initialize(app);
        HyperLog.v("FirebaseServiceTest", "before the push");

        push("command", "collect_logs");

        EmmServer.waitUntil("log upload", () -> received("/m/log/" + emmId + "/"));
        // Every level goes, verbose included.
        assertTrue(EmmServer.received("/m/log/" + emmId + "/").toString().contains("before the push"));
    }

    /**
     * Starts the service with the push data, the way the system starts it for a new message.
     */
    private FirebaseService push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClass(app, FirebaseService.class);
        // Arguments come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, and returns the service.
        return Robolectric.buildService(FirebaseService.class, intent).create()
                .startCommand(0, 1).get();
    }

    private boolean notified(String text) {
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a notification without text into "null" instead of throwing.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject rule(String packageName) {
        // Reads the stored rules directly. A missing preference parses as an empty object, which
        // means no rule.
        String rules = app.getSharedPreferences("pref_firewall_settings", Context.MODE_PRIVATE)
                .getString("app_rules", "{}");
        JsonObject all = new JsonParser().parse(rules).getAsJsonObject();
        return all.has(packageName) ? all.getAsJsonObject(packageName) : null;
    }

    private static boolean received(String path) {
        return EmmServer.received(path).size() > 0;
    }
}
