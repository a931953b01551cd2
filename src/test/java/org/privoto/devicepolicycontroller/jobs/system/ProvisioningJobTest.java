package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.network.FirebaseService;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Provisioning of a device owner: the auth token from the server, the working environment and
 * the work account (dpcsupport stand-in), then the default policies; a failure sends the logs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningJobTest {

    private App app;
    private ComponentName admin;
    private DevicePolicyManager dpm;
    private String emmId;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        admin = PrivoToDeviceAdminReceiver.getComponentName(app);
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
        emmId = SystemJobs.registerDevice(app);
    }

    @Test
    public void aPushToAnUnprovisionedOwnerSetsUpTheAccountAndTheDefaultPolicies() throws Exception {
        dpm.addUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);

        Robolectric.buildService(FirebaseService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FirebaseService.class)
                        .putExtra("command", "sync"))
                .create().startCommand(0, 1);

        EmmServer.waitUntil("provisioning", () -> ProvisionFlow.isProvisionFlowCompleted(app));
        assertEquals(EmmServer.device(emmId).get("auth_token").getAsString(),
                App.getSharedPreferences(app).getString("auth_token", null));
        assertTrue(dpm.isResetPasswordTokenActive(admin));
        assertFalse(app.getSystemService(UserManager.class)
                .hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES));
    }

    @Test
    public void aFailureSendsTheLogsToTheServer() throws Exception {
        EmmServer.fail("/m/generate_auth_token/", 1);

        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .setComponent(admin));

        EmmServer.waitUntil("log upload", () -> logsMention("Provision failed"));
        assertFalse(ProvisionFlow.isProvisionFlowCompleted(app));
    }

    private boolean logsMention(String text) {
        for (JsonElement request : EmmServer.received("/m/log/" + emmId + "/")) {
            if (request.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
