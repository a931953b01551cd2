package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.util.hyperlog.DeviceLogModel;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.logs.UploadLogActivity;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Log capture and upload: what the app logs while it runs is kept on the device, and a device
 * that is not enrolled sends it as an unknown device's logs when the user uploads them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsJobTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1095");
        HyperLog.deleteLogs();
    }

    private static boolean captured(String text) {
        for (DeviceLogModel log : HyperLog.getDeviceLogs(false)) {
            if (log.getDeviceLog().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFailureTheAppMeetsIsCapturedAndUploadedForAnUnknownDevice() throws Exception {
        EmmServer.fail("/m/register_device/", 1);
        UserManager userManager = ReflectionHelpers.getField(app, "userManager");
        // With a listener it registers anew, whatever id an earlier test left in the process.
        userManager.registerNewUser(new UserManager.UserRegistrationListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onFailed() {
            }
        });
        EmmServer.waitUntil("failure captured", () -> captured("User registration failed"));

        Activity upload = Robolectric.buildActivity(UploadLogActivity.class).setup().get();

        EmmServer.waitUntil("upload", () -> EmmServer.received("/m/log/unregistered/device/").size() == 1);
        String sent = EmmServer.received("/m/log/unregistered/device/").get(0).getAsJsonObject()
                .getAsJsonObject("body").get("logs").getAsString();
        assertTrue(sent, sent.contains("User registration failed"));
        EmmServer.waitUntil("status", () -> app.getString(R.string.logs_uploaded).equals(
                ((TextView) upload.findViewById(R.id.tv_uploadStatus)).getText().toString()));
        assertFalse("sent logs are dropped", captured("User registration failed"));
    }
}
