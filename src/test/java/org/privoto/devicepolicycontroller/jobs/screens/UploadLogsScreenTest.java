package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.logs.UploadLogActivity;
import org.privoto.devicepolicycontroller.util.hyperlog.DeviceLogModel;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upload logs, as Home's menu starts it: an enrolled device's logs go to its own log endpoint, a
 * device not enrolled sends them as an unknown device's (the upload itself: jobs/system/LogsJobTest)
 * and keeps them when the server refuses them; the screen says how it went.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogsScreenTest {

    /**
     * A distinct line to search for in the uploads and in the stored logs.
     */
    private static final String LINE = "upload screen line 42";

    private App app;

    @Before
    public void setUp() throws Exception {
        Screens.forgetEarlierTestsApp();
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        // This is logged before every test, so there is always a log to upload.
        HyperLog.e("UploadLogsScreenTest", LINE);
    }

    @Test
    public void anEnrolledDeviceSendsItsLogsToItsEndpoint() throws Exception {
        // The emm_id and the enrolled flag together send the logs to the device's own endpoint.
        App.getSharedPreferences(app).edit().putString("emm_id", EmmServer.SEEDED_EMM_ID)
                .putBoolean("is_user_enrolled_to_enterprise", true).commit();

        UploadLogActivity screen = open();

        assertEquals(app.getString(R.string.logs_upload_started), status(screen));
        // The path is the device's id between "/m/log/" and "/".
        String path = "/m/log/" + EmmServer.SEEDED_EMM_ID + "/";
        EmmServer.waitUntil("logs sent", () -> EmmServer.received(path).toString().contains(LINE));
        assertEquals(0, EmmServer.received("/m/log/unregistered/").size());
    }

    @Test
    public void aDeviceNotEnrolledKeepsItsLogsWhenTheServerRefusesThem() throws Exception {
        // The server refuses the unknown device's upload.
        EmmServer.fail("/m/log/unregistered/device/", 1);

        UploadLogActivity screen = open();

        EmmServer.waitUntil("upload result",
                () -> app.getString(R.string.logs_upload_failed).equals(status(screen)));
        // The logs count as kept if any stored log still holds the line.
        boolean kept = false;
        for (DeviceLogModel log : HyperLog.getDeviceLogs(false)) {
            kept |= log.getDeviceLog().contains(LINE);
        }
        assertTrue("logs the server refused are kept", kept);
    }

    /**
     * This starts from a plain host so the intent is the one UploadLogActivity.startActivity
     * builds, as Home's menu uses it.
     */
    private UploadLogActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadLogActivity.startActivity(host);
        return Robolectric.buildActivity(UploadLogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String status(UploadLogActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_uploadStatus)).getText().toString();
    }
}
