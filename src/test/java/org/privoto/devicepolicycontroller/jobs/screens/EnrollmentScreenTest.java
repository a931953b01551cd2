package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseActivity;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Enrollment as the setup wizard starts it (the URL stored at provisioning, the device-owner
 * path on a device not provisioned yet) and an enrollment link the server refuses. The manual
 * form and the IMEI are in ui.register.ConnectEnterpriseActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentScreenTest {

    private App app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Screens.forgetEarlierTestsApp();
        EmmServer.start();
        // Two enrollment links are seeded. "van-7" carries device details, and "old-3" is marked
        // expired.
        EmmServer.reset("{\"links\": {"
                + "\"van-7\": {\"enterprise_id\": \"ent-1\", \"device_name\": \"Van 7\","
                + " \"phone_number\": \"+15550177\", \"owner_name\": \"Ola Driver\","
                + " \"owner_email_address\": \"ola@corp.example\"},"
                + "\"old-3\": {\"enterprise_id\": \"ent-1\", \"expired\": true}}}");
        app = (App) RuntimeEnvironment.getApplication();
        prefs = App.getSharedPreferences(app);
        // Registers the device under the seeded id, so the server's record can be looked up after
        // enrollment.
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
    }

    @Test
    public void theUrlStoredAtProvisioningEnrollsWhenSetupStarts() throws Exception {
        // Provisioned is 1, so setup takes the stored-URL path ("storage_enroll") rather than
        // device-owner provisioning.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        // Written with commit() so the values are stored before SetupActivity reads them.
        prefs.edit().putBoolean("is_connect_info_available", true)
                .putString("connect_ent_url", "https://emm.example/enroll/van-7")
                .putBoolean("work_account_setup", true).commit();

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent start = shadowOf(setup).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("storage_enroll", false));
        // The started intent is only recorded, so the test builds the enrollment screen from it.
        ConnectEnterpriseActivity enroll = Robolectric.buildActivity(ConnectEnterpriseActivity.class,
                start).setup().get();

        // The enrollment screen finishing marks the end of enrollment.
        EmmServer.waitUntil("enrollment", enroll::isFinishing);
        JsonObject device = EmmServer.device(EmmServer.SEEDED_EMM_ID);
        assertEquals("ent-1", device.get("enterprise_id").getAsString());
        assertEquals("Van 7", device.get("device_name").getAsString());
        // The default true means a missing key would fail too. The flag must be written false once
        // the stored URL is used.
        assertFalse(prefs.getBoolean("is_connect_info_available", true));
    }

    @Test
    public void aDeviceNotProvisionedEnrollsThenStartsDeviceOwnerProvisioning() throws Exception {
        // Not provisioned, so setup asks for the device-owner path ("do_provision_flow").
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent start = shadowOf(setup).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("do_provision_flow", false));
        // Back must not finish setup while provisioning is pending.
        setup.onBackPressed();
        assertFalse("setup cannot be left during provisioning", setup.isFinishing());

        ConnectEnterpriseActivity enroll = Robolectric.buildActivity(ConnectEnterpriseActivity.class,
                start).setup().get();
        // On this path the enterprise id is typed in, so its field must be shown.
        assertTrue(enroll.findViewById(R.id.etWrapper_enterpriseId).isShown());
        text(enroll, R.id.et_deviceName, "Depot tablet 3");
        text(enroll, R.id.et_phoneNumber, "+15550133");
        text(enroll, R.id.et_enterprise_id, "ent-1");
        enroll.findViewById(R.id.btn_connectEnterprise).performClick();

        // A one-element array lets the lambda hand back the intent it polled.
        Intent[] provision = new Intent[1];
        EmmServer.waitUntil("provisioning", () ->
                (provision[0] = shadowOf(enroll).getNextStartedActivity()) != null);
        assertEquals(DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE, provision[0].getAction());
        ComponentName admin = provision[0].getParcelableExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME);
        // Provisioning must name this app's admin receiver as the device admin.
        assertEquals(PrivoToDeviceAdminReceiver.getComponentName(app), admin);
        assertEquals("Depot tablet 3",
                EmmServer.device(EmmServer.SEEDED_EMM_ID).get("device_name").getAsString());
    }

    @Test
    public void aLinkTheServerRefusesShowsItsError() throws Exception {
        // The link's last path segment selects the seeded record, here the expired one.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://emm.example/enroll/old-3"));
        link.setClass(app, ConnectEnterpriseActivity.class);
        ConnectEnterpriseActivity enroll = Robolectric.buildActivity(ConnectEnterpriseActivity.class,
                link).setup().get();

        EmmServer.waitUntil("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.enroll_error_title), String.valueOf(shadowOf(dialog).getTitle()));
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith("The enrollment link has expired"));
        // The screen stays open under the error dialog.
        assertFalse(enroll.isFinishing());
        // A refused link never reaches the confirm step.
        assertEquals(0, EmmServer.received("/m/join_enterprise/confirm/").size());
    }

    private static void text(ConnectEnterpriseActivity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
