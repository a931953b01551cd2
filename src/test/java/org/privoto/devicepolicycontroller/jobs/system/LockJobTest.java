package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.network.FirebaseService;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwnerImpl;
import org.privoto.devicepolicycontroller.service.restriction.DORestrictionRuleService_Factory;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Phone lock as the server orders it by push: through the device policy manager when the app is
 * device owner, else through the PIN overlay that only the server's PIN removes; the server hears
 * of every lock and unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class LockJobTest {

    private App app;
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private String emmId;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        dpm = ServiceUtil.getDPM(app);
        admin = ServiceUtil.getAdminComponent(app);
        emmId = SystemJobs.registerDevice(app);
    }

    private void push(String... keysAndValues) {
        // Each push goes through a new service instance. The main looper is run so the command's
        // main-thread work finishes.
        Robolectric.buildService(FirebaseService.class, pushIntent(keysAndValues)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent pushIntent(String... keysAndValues) {
        // The action Firebase delivers messages with. The pairs become the message's data extras.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FirebaseService.class);
        // Keys and values alternate. An odd count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private String lockState() {
        JsonObject device = EmmServer.device(emmId);
        // Null until the server has recorded a lock or unlock.
        return device.has("lock_state") ? device.get("lock_state").getAsString() : null;
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void deviceOwnerLocksWithTheServersPinAndClearsItOnUnlock() throws Exception {
        // A provisioned device owner: the default policies left the reset-password token.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
        DORestrictionRuleService_Factory.newInstance(app, new DeviceOwnerImpl(app),
                App.getSharedPreferences(app)).setupDefaultPolicies();
        App.getSharedPreferences(app).edit().putBoolean("work_account_setup", true).commit();

        push("command", "lock", "lock_pin", "4321");

        // On the device-owner path the pushed PIN becomes the device password, with a minimum
        // length of 4 while locked.
        assertEquals("4321", shadowOf(dpm).getLastSetPassword());
        assertEquals(4, dpm.getPasswordMinimumLength(admin));
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertTrue("no overlay on the device-owner path", overlays().isEmpty());
        EmmServer.waitUntil("lock notice", () -> "locked".equals(lockState()));

        push("command", "unlock");
        // Unlock clears the password to "" and the minimum length back to 0.
        assertEquals("", shadowOf(dpm).getLastSetPassword());
        assertEquals(0, dpm.getPasswordMinimumLength(admin));
        EmmServer.waitUntil("unlock notice", () -> "unlocked".equals(lockState()));
    }

    @Test
    public void withoutDeviceOwnerOnlyTheServersPinRemovesTheOverlay() throws Exception {
        // No device owner, so the lock must come as an overlay.
        push("command", "lock", "lock_pin", "2580");
        EmmServer.waitUntil("lock notice", () -> "locked".equals(lockState()));
        assertEquals(1, overlays().size());
        View lock = overlays().get(0);

        type(lock, "1111");
        assertEquals("a wrong PIN leaves the lock", 1, overlays().size());
        // A long click on delete clears what was typed, so the right PIN starts from empty.
        lock.findViewById(R.id.iv_delete).performLongClick();
        type(lock, "2580");

        assertTrue(overlays().isEmpty());
        // The PIN is kept in preferences while locked, and must be gone once unlocked.
        assertFalse("nothing to relock after a restart", App.getSharedPreferences(app).contains("password"));
        EmmServer.waitUntil("unlock notice", () -> "unlocked".equals(lockState()));
    }

    @Test
    public void aLockRightAfterAnUnlockKeepsItsPin() throws Exception {
        push("command", "lock", "lock_pin", "2580");
        // On a device the service takes pushes on its own thread: the lock comes in before the
        // main thread has run what the unlock queued.
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        // onStartCommand is called directly, so both commands are handled before the main looper
        // runs what the unlock queued.
        service.onStartCommand(pushIntent("command", "unlock"), 0, 1);
        service.onStartCommand(pushIntent("command", "lock", "lock_pin", "1357"), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, overlays().size());
        // The second lock's PIN survives the unlock's queued work.
        assertEquals("1357", App.getSharedPreferences(app).getString("password", null));
        type(overlays().get(0), "1357");
        assertTrue(overlays().isEmpty());
        // Two locks (2580, 1357) and two unlocks (pushed, then typed) each reach the server.
        EmmServer.waitUntil("every notice", () -> EmmServer.received("/notify_locking_device/").size() == 2
                && EmmServer.received("/notify_unlocking_device/").size() == 2);
    }

    private static void type(View lock, String pin) {
        // Indexed by digit value, so pin must hold only the digits 0 to 9.
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char digit : pin.toCharArray()) {
            lock.findViewById(keys[digit - '0']).performClick();
        }
        // Unlock submits what was typed. The looper is run so the result applies before the caller
        // looks.
        lock.findViewById(R.id.btn_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
