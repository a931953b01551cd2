package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * The device-admin receiver, sent the broadcasts the system sends to the manifest's admin
 * receiver: the disable warning, the disable reported to the server, and the end of device-owner
 * provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminReceiverJobTest {

    private App app;
    private ComponentName admin;
    private ShadowDevicePolicyManager dpm;
    private String emmId;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        admin = PrivoToDeviceAdminReceiver.getComponentName(app);
        dpm = shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE));
        // The device is registered so that reports have a server record to land on.
        emmId = SystemJobs.registerDevice(app);
    }

    @Test
    public void disableRequestAnswersWithTheWarning() {
        AtomicReference<CharSequence> warning = new AtomicReference<>();
        // Sent ordered, because the warning comes back in the result extras that the final
        // receiver reads.
        app.sendOrderedBroadcast(adminIntent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // getResultExtras(true) gives an empty bundle when none was set. A missing
                        // warning then fails as "null" instead of throwing.
                        warning.set(getResultExtras(true)
                                .getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING));
                    }
                }, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.dissable_admin_warning_msg), String.valueOf(warning.get()));
    }

    @Test
    public void disablingTheEnabledAdminIsReportedToTheServer() throws Exception {
        // The admin is made active before ENABLED so that isDeviceAdmin can see it.
        dpm.setActiveAdmin(admin);
        app.sendBroadcast(adminIntent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivoToDeviceAdminReceiver.isDeviceAdmin(app));

        ((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(admin);
        // The admin is already removed when DISABLED arrives, so the receiver finds it no longer
        // active.
        app.sendBroadcast(adminIntent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));

        // The report is sent asynchronously, so the test waits for it.
        EmmServer.waitUntil("missing configuration report",
                () -> config() != null);
        assertFalse(config().get("c").getAsBoolean());
        // On failure the message shows the whole "s" value.
        assertTrue(config().get("s").toString(), config().get("s").toString().contains("ADMIN_ACCESS"));
    }

    @Test
    public void provisioningCompleteStoresTheAdminExtrasAndFinishesProvisioning() throws Exception {
        // This is the state the system leaves after device-owner provisioning: an active admin
        // that is also device owner.
        dpm.setActiveAdmin(admin);
        dpm.setDeviceOwner(admin);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("connect_ent_url", "https://emm.example/join/join-1");
        extras.putString("enable_system_apps", "com.example.scanner;com.example.camera");

        // The admin extras arrive under the provisioning extras key, as the system passes them.
        // They are expected in the preferences under the same names.
        app.sendBroadcast(adminIntent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras));

        EmmServer.waitUntil("provisioning", () -> ProvisionFlow.isProvisionFlowCompleted(app));
        SharedPreferences prefs = App.getSharedPreferences(app);
        assertTrue(prefs.getBoolean("is_connect_info_available", false));
        assertEquals("https://emm.example/join/join-1", prefs.getString("connect_ent_url", null));
        assertEquals("com.example.scanner;com.example.camera", prefs.getString("enable_system_apps", null));
        // Finishing provisioning must leave the auth token the server issued for this device.
        assertEquals(EmmServer.device(emmId).get("auth_token").getAsString(),
                prefs.getString("auth_token", null));
    }

    private Intent adminIntent(String action) {
        // An explicit component, so only this receiver gets the action, as the system sends it to
        // the manifest's admin receiver.
        return new Intent(action).setComponent(admin);
    }

    private JsonObject config() {
        JsonObject device = EmmServer.device(emmId);
        // Null until the device has reported its configuration.
        return device.has("config") ? device.getAsJsonObject("config") : null;
    }
}
