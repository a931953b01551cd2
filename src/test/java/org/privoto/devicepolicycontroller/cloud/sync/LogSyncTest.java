package org.privoto.devicepolicycontroller.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.cloud.AppNetwork;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.util.hyperlog.DeviceLogModel;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Log upload: the periodic form leaves the verbose entries out, and the stored log is deleted
 * only once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogSyncTest {

    /**
     * Uploads are posted under the registered device's emm id.
     */
    private static final String LOG_PATH = "/m/log/" + EmmServer.SEEDED_EMM_ID + "/";

    private EmmAPI emmAPI;
    private UserManager userManager;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // initialize keeps an open store for the same application, so deleteLogs is needed to
        // start each test empty.
        HyperLog.initialize(app);
        HyperLog.deleteLogs();
        emmAPI = AppNetwork.emmApi(app);
        userManager = AppNetwork.registeredAs(EmmServer.SEEDED_EMM_ID);

        // One entry per level; the verbose one is the entry the upload must leave out.
        HyperLog.v("LogSyncTest", "verbose line");
        HyperLog.d("LogSyncTest", "debug line");
        HyperLog.i("LogSyncTest", "info line");
        HyperLog.w("LogSyncTest", "warn line");
        HyperLog.e("LogSyncTest", "error line");
    }

    @Test
    public void syncSendsDebugAndAboveThenDeletesTheLog() throws Exception {
        LogSync.pushLogs(emmAPI, userManager);

        // Deleting is the last step of a successful upload, so an empty store means the request
        // has been received.
        EmmServer.waitUntil("logs deleted", () -> HyperLog.getDeviceLogs(false).isEmpty());
        String sent = sentLogs().toString();
        // sentLogs also asserts that exactly one upload request arrived.
        assertEquals(sent, 4, sentLogs().size());
        assertTrue(sent, sent.contains("debug line") && sent.contains("info line")
                && sent.contains("warn line") && sent.contains("error line"));
    }

    @Test
    public void entryWrittenDuringTheUploadIsKept() throws Exception {
        LogSync.pushLogs(emmAPI, userManager);
        // Written after the upload started; the delete removes only the uploaded entries, so this
        // one must stay.
        HyperLog.e("LogSyncTest", "late line");

        EmmServer.waitUntil("uploaded logs deleted", () -> !storedLogs().contains("debug line"));
        assertTrue(storedLogs().contains("late line"));
        assertFalse(sentLogs().toString().contains("late line"));
    }

    @Test
    public void refusedUploadKeepsTheLog() throws Exception {
        EmmServer.fail(LOG_PATH, 1);

        LogSync.pushLogs(emmAPI, userManager);

        // The failed upload is itself logged through HyperLog, so its text in the store marks the
        // end of the attempt.
        EmmServer.waitUntil("refusal logged", () -> storedLogs().contains("Error sending logs"));
        // After a failed upload the entries stay stored.
        assertTrue(storedLogs().contains("debug line"));
    }

    private static List<String> sentLogs() {
        JsonArray requests = EmmServer.received(LOG_PATH);
        assertEquals(1, requests.size());
        List<String> logs = new ArrayList<>();
        for (JsonElement line : requests.get(0).getAsJsonObject().getAsJsonObject("body")
                .getAsJsonArray("logs")) {
            logs.add(line.getAsString());
        }
        return logs;
    }

    private static String storedLogs() {
        StringBuilder logs = new StringBuilder();
        for (DeviceLogModel log : HyperLog.getDeviceLogs(false)) {
            logs.append(log.getDeviceLog()).append('\n');
        }
        return logs.toString();
    }
}
