package org.privoto.devicepolicycontroller.service.restriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwnerImpl;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device-owner policies: the policy of a sync response becomes user restrictions, nothing is set
 * without device owner, and the default policies leave the reset-password token where the phone
 * lock reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DORestrictionRuleServiceTest {

    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private SharedPreferences prefs;
    private RestrictionRuleService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dpm = ServiceUtil.getDPM(app);
        admin = ServiceUtil.getAdminComponent(app);
        // The same preferences file is handed to the service, so the test reads what the service
        // writes.
        prefs = app.getSharedPreferences("device_configuration", Context.MODE_PRIVATE);
        service = DORestrictionRuleService_Factory.newInstance(app, new DeviceOwnerImpl(app), prefs);
    }

    private void becomeDeviceOwner() {
        // The shadow needs an active admin as well as the device owner.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
    }

    private static DeviceInfoSyncResponse response(String json) {
        return new Gson().fromJson(json, DeviceInfoSyncResponse.class);
    }

    @Test
    public void deviceOwnerPolicyOfTheSyncBecomesUserRestrictions() {
        becomeDeviceOwner();
        // The flags do not all map the same way. disallow_uninstall_apps true sets its
        // restriction. frs false sets DISALLOW_FACTORY_RESET. mng_accts true leaves
        // DISALLOW_MODIFY_ACCOUNTS clear.
        service.applyDOPolicy(response("{\"do_mode_policy\":{\"disallow_uninstall_apps\":true,"
                + "\"frs\":false,\"mng_accts\":true}}").getDOPolicy());

        assertTrue(restricted(UserManager.DISALLOW_UNINSTALL_APPS));
        assertTrue(restricted(UserManager.DISALLOW_FACTORY_RESET));
        assertFalse(restricted(UserManager.DISALLOW_MODIFY_ACCOUNTS));

        // A policy carrying only frs changes only the factory-reset restriction.
        service.applyDOPolicy(response("{\"do_mode_policy\":{\"frs\":true}}").getDOPolicy());
        assertFalse(restricted(UserManager.DISALLOW_FACTORY_RESET));
        assertTrue("absent flags stay", restricted(UserManager.DISALLOW_UNINSTALL_APPS));
    }

    @Test
    public void withoutDeviceOwnerNothingIsSet() {
        // Active admin but not device owner.
        shadowOf(dpm).setActiveAdmin(admin);
        service.applyDOPolicy(response("{\"do_mode_policy\":{\"disallow_uninstall_apps\":true}}").getDOPolicy());
        service.setupDefaultPolicies();

        assertFalse(restricted(UserManager.DISALLOW_UNINSTALL_APPS));
        // "tknpsres" is the key under which the reset-password token is stored.
        assertFalse(prefs.contains("tknpsres"));
        assertFalse(service.enableSystemApp("com.android.camera"));
    }

    @Test
    public void defaultPoliciesSetTheResetPasswordTokenTheLockUses() {
        becomeDeviceOwner();
        // Set beforehand, so the test checks that the default policies clear it.
        dpm.addUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
        service.setupDefaultPolicies();

        String token = prefs.getString("tknpsres", null);
        assertNotNull(token);
        // The platform requires a reset-password token of at least 32 bytes.
        assertTrue(token.getBytes().length >= 32);
        assertTrue(dpm.isResetPasswordTokenActive(admin));
        assertTrue("the lock can reset the password with it",
                dpm.resetPasswordWithToken(admin, "1234", token.getBytes(), 0));
        // A second run must not replace the stored token.
        assertEquals("a second run keeps the token", token,
                rerunAndRead());
        assertFalse("private apps can be installed", restricted(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES));
    }

    private boolean restricted(String restriction) {
        return ((UserManager) app.getSystemService(Context.USER_SERVICE)).hasUserRestriction(restriction);
    }

    private String rerunAndRead() {
        service.setupDefaultPolicies();
        return prefs.getString("tknpsres", null);
    }
}
