package org.privoto.devicepolicycontroller.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.screens.Screens;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Enrollment with the EMM stand-in: the form's required fields in the manual flow, and the IMEI
 * that an enterprise requires when the device comes from an enrollment link.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectEnterpriseActivityTest {

    /**
     * Only the confirming request carries the enrollment body that the tests check.
     */
    private static final String CONFIRM = "/m/join_enterprise/confirm/";
    private static final String IMEI = "356938035643809";

    private App app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        prefs = App.getSharedPreferences(app);
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        Screens.forgetEarlierTestsApp();
    }

    @Test
    public void manualEnrollNeedsNamePhoneAndEnterpriseId() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is started through the host, so its intent is the one the manual-enroll
        // entry point builds.
        ConnectEnterpriseActivity.startActivityManualEnroll(host);
        ConnectEnterpriseActivity activity = Robolectric.buildActivity(ConnectEnterpriseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        String required = app.getString(R.string.error_required_field);

        // Each click reports the first missing field, in this order: device name, phone,
        // enterprise ID.
        connect(activity);
        assertEquals(required, error(activity, R.id.til_deviceNameWrapper));

        text(activity, R.id.et_deviceName, "Field phone 9");
        connect(activity);
        assertEquals(required, error(activity, R.id.til_phoneNumberWrapper));

        text(activity, R.id.et_phoneNumber, "+15550109");
        text(activity, R.id.et_ownerEmail, "kim@corp.example");
        connect(activity);
        assertEquals(required, error(activity, R.id.etWrapper_enterpriseId));
        // Idling first lets any request posted by the click be made before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, EmmServer.received("/m/join_enterprise/").size());

        text(activity, R.id.et_enterprise_id, "ent-1");
        connect(activity);
        // The activity finishes only once enrollment has completed.
        EmmServer.waitUntil("enrollment", activity::isFinishing);

        JsonObject body = EmmServer.received(CONFIRM).get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals("ent-1", body.get("enterprise_id").getAsString());
        assertEquals("Field phone 9", body.get("device_name").getAsString());
        // Shown by the sync status screen.
        assertEquals("Field phone 9", prefs.getString("device_name", null));
        assertEquals("kim@corp.example", prefs.getString("owner_email", null));
    }

    @Test
    public void linkEnrollAsksForThePhonePermissionAndSendsTheDeviceImei() throws Exception {
        ConnectEnterpriseActivity activity = openLink("join-2");
        // The enrollment link first shows this dialog, before it asks for the phone permission.
        EmmServer.waitUntil("permission request", () -> dialogTitled("Additional action"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The permission and the device ID are set before the grant is delivered, because the
        // grant is when the IMEI is read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // Robolectric shows no permission prompt, so the grant result is delivered by hand.
        grantPhonePermission(activity);

        EmmServer.waitUntil("enrollment", activity::isFinishing);
        JsonObject body = EmmServer.received(CONFIRM).get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(IMEI, body.get("imei").getAsString());
        // Nothing was typed: the enterprise ID comes with the enrollment of link "join-2".
        assertEquals("ent-2", body.get("enterprise_id").getAsString());
    }

    @Test
    public void withoutADeviceImeiTheGrantAsksTheUserForIt() throws Exception {
        ConnectEnterpriseActivity activity = openLink("join-2");
        EmmServer.waitUntil("permission request", () -> dialogTitled("Additional action"));

        // No device ID is set here, so the grant finds no IMEI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        grantPhonePermission(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogTitled("Missing IMEI"));
        // Nothing is sent until the user has entered the IMEI.
        assertEquals(0, EmmServer.received(CONFIRM).size());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(IMEI);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        EmmServer.waitUntil("enrollment", activity::isFinishing);
        JsonObject body = EmmServer.received(CONFIRM).get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(IMEI, body.get("imei").getAsString());
    }

    /**
     * An enrollment link opens the activity with no flag; the link's device details make it enroll
     * without user input.
     */
    private ConnectEnterpriseActivity openLink(String code) {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://emm.example/enroll/" + code));
        link.setClass(app, ConnectEnterpriseActivity.class);
        ConnectEnterpriseActivity activity = Robolectric.buildActivity(ConnectEnterpriseActivity.class,
                link).setup().get();
        // The link alone must not finish the activity, because enrollment is still pending.
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static void grantPhonePermission(ConnectEnterpriseActivity activity) {
        activity.onRequestPermissionsResult(1010,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static boolean dialogTitled(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // isShowing() keeps an earlier dialog that was dismissed from matching. A missing title
        // becomes "null" and never matches.
        return dialog != null && dialog.isShowing()
                && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    private static void connect(ConnectEnterpriseActivity activity) {
        activity.findViewById(R.id.btn_connectEnterprise).performClick();
        // Lets the click debouncer accept the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void text(ConnectEnterpriseActivity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String error(ConnectEnterpriseActivity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // The method returns null when the field shows no error.
        return error == null ? null : error.toString();
    }
}
