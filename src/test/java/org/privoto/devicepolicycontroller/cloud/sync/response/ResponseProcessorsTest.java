package org.privoto.devicepolicycontroller.cloud.sync.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.data.model.response.DOModePolicyResponse;
import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.lock.LockService;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.service.update.AppOutdatedCheck;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device sync answer: each processor hands its fields to its service, and leaves everything
 * as it is when the server did not send them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseProcessorsTest {

    /**
     * All recorders append here, so the test checks the order of calls across every processor.
     */
    private final List<String> calls = new ArrayList<>();
    private SharedPreferences prefs;
    private List<ResponseProcessor> processors;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("device_configuration", Context.MODE_PRIVATE);
        // Clears values left by other tests, because the "unchanged" checks read this file.
        prefs.edit().clear().commit();
        // One instance is shared by DOPolicyProcessor and InstallFromUnknownSourcesProcessor, so
        // both calls land in the one log.
        RestrictionRuleService restrictions = new RecordingRestrictions();
        // The order of this list is the order of the expected calls below.
        processors = Arrays.asList(
                new BlockedAppsProcessor(new RecordingAppBlockService()),
                new DOPolicyProcessor(restrictions),
                new FocusAppVersionProcessor(latestVersion -> calls.add("checkAppVersion " + latestVersion)),
                new PhoneLockProcessor(new RecordingLockService()),
                new InstallFromUnknownSourcesProcessor(restrictions),
                new DeviceInfoProcessor(prefs));
    }

    @Test
    public void eachProcessorAppliesItsFields() {
        // "pn" and "mode" form a blocked-app rule, "frs" is the factory-reset flag, and "prv_apps"
        // drives the unknown-sources setting.
        process("{\"blocked_apps\":[{\"pn\":\"com.example.game\",\"mode\":\"both_blocking_mode\"}],"
                + "\"do_mode_policy\":{\"frs\":false},\"current_app_version\":\"2.1\","
                + "\"lock_pin\":\"0123\",\"prv_apps\":true,\"device_name\":\"Field phone\","
                + "\"sync_id\":42}");

        assertEquals(Arrays.asList(
                "blockApps [com.example.game]",
                "applyDOPolicy frs=false",
                "checkAppVersion 2.1",
                "lockPhone 0123",
                "setInstallFromUnknownSourcesAllowed true"), calls);
        // device_name and sync_id are written to the preferences under those same keys.
        assertEquals("Field phone", prefs.getString("device_name", null));
        assertEquals(42L, prefs.getLong("sync_id", 0));
    }

    @Test
    public void absentOrEmptyFieldsChangeNothing() {
        prefs.edit().putString("device_name", "Old name").putLong("sync_id", 7).commit();

        // Empty strings count as absent: no lock, no version check, and the stored name is kept.
        // sync_id is missing, so 7 stays.
        process("{\"lock_pin\":\"\",\"current_app_version\":\"\",\"device_name\":\"\"}");

        // The list is the failure message, so an unexpected call is shown.
        assertTrue(calls.toString(), calls.isEmpty());
        assertEquals("Old name", prefs.getString("device_name", null));
        assertEquals(7L, prefs.getLong("sync_id", 0));
    }

    @Test
    public void anEmptyBlockListStillReplacesTheRules() {
        // An empty "blocked_apps" array still calls blockApps with no rules, while an absent one
        // makes no call. A false "prv_apps" is still passed on.
        process("{\"blocked_apps\":[],\"prv_apps\":false}");

        assertEquals(Arrays.asList("blockApps []", "setInstallFromUnknownSourcesAllowed false"),
                calls);
    }

    private void process(String json) {
        // Parsed with plain Gson, so the test JSON uses the same field names as the server answer.
        DeviceInfoSyncResponse response = new Gson().fromJson(json, DeviceInfoSyncResponse.class);
        // Every processor sees the whole response and acts only on its own fields.
        for (ResponseProcessor processor : processors) {
            processor.processResponse(response);
        }
    }

    /**
     * Even methods these tests do not expect are logged, so any stray call shows up in the list.
     */
    private class RecordingRestrictions implements RestrictionRuleService {
        @Override
        public void setupDefaultPolicies() {
            calls.add("setupDefaultPolicies");
        }

        @Override
        public void applyDOPolicy(DOModePolicyResponse policy) {
            calls.add("applyDOPolicy frs=" + policy.getAllowFactoryReset());
        }

        @Override
        public void setInstallFromUnknownSourcesAllowed(boolean allowed) {
            calls.add("setInstallFromUnknownSourcesAllowed " + allowed);
        }

        @Override
        public boolean enableSystemApp(String packageName) {
            calls.add("enableSystemApp " + packageName);
            return true;
        }
    }

    private class RecordingLockService implements LockService {
        @Override
        public void lockPhone(String pass) {
            calls.add("lockPhone " + pass);
        }

        @Override
        public void unlockPhone() {
            calls.add("unlockPhone");
        }

        @Override
        public void relockPhoneIfNeeded() {
            calls.add("relockPhoneIfNeeded");
        }
    }

    /**
     * isAppBlocked, canUnlockWithPasscode and getAppUnblockAccessPassword return fixed values and
     * log nothing.
     */
    private class RecordingAppBlockService implements AppBlockService {
        @Override
        public void blockApps(List<ApplicationRule> appsToBlock) {
            List<String> packages = new ArrayList<>();
            for (ApplicationRule rule : appsToBlock) {
                packages.add(rule.getPackageName());
            }
            calls.add("blockApps " + packages);
        }

        @Override
        public void blockApp(String packageName) {
            calls.add("blockApp " + packageName);
        }

        @Override
        public void unblockApp(String packageName) {
            calls.add("unblockApp " + packageName);
        }

        @Override
        public boolean isAppBlocked(String packageName) {
            return false;
        }

        @Override
        public void restrictApp(String packageName, long traffic) {
            calls.add("restrictApp " + packageName);
        }

        @Override
        public void deleteRules() {
            calls.add("deleteRules");
        }

        @Override
        public boolean canUnlockWithPasscode(String packageName) {
            return false;
        }

        @Override
        public void reloadInternetBlock() {
            calls.add("reloadInternetBlock");
        }

        @Override
        public String getAppUnblockAccessPassword(String packageName) {
            return null;
        }
    }
}
