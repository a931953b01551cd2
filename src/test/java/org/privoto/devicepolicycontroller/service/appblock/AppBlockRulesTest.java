package org.privoto.devicepolicycontroller.service.appblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.service.traffic.TestNetworkStats;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * App-block rules as the server and the push commands set them, checked through the app's own
 * AppBlockService: block mode against the current network, time window, monthly allowance,
 * passcode unlock, and the rule changes of the block/restrict commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {TestNetworkStats.Manager.class, TestNetworkStats.Stats.class})
public class AppBlockRulesTest {
    private static final String PKG = "com.example.game";
    private static final int UID = 10123;

    private App app;
    private AppBlockService service;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // The app's own instance, so rules go through the same service the rest of the app uses.
        service = ReflectionHelpers.getField(app, "appBlockService");
        // The rule cache is static; clearing it makes this test load its own stored rules.
        ReflectionHelpers.setStaticField(AppBlockSettings.class, "sRules", null);
        // Cleared so that no unlock carries over from an earlier test.
        AppBlockSettings.tempUnlockedApp = "";
        TestNetworkStats.reset(app);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = UID;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Every test starts on wifi; setNetwork switches it.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Undoes the fixed Joda clock set by the time-window test.
        DateTimeUtils.setCurrentMillisSystem();
        // The rule cache is static: later tests start from their own stored rules.
        ReflectionHelpers.setStaticField(AppBlockSettings.class, "sRules", null);
        AppBlockSettings.tempUnlockedApp = "";
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means offline: there is no active network.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Hands the rules over the way the sync does, as the JSON the server sends. */
    private void setServerRules(String... rulesJson) {
        // The rule strings are joined into one JSON array and parsed with Gson, the same shape the
        // server sends.
        ApplicationRule[] rules = new Gson().fromJson("[" + String.join(",", rulesJson) + "]", ApplicationRule[].class);
        service.blockApps(java.util.Arrays.asList(rules));
        // Runs the main-looper work that blockApps posted before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blockModeFollowsTheCurrentNetwork() {
        setServerRules("{\"pn\":\"" + PKG + "\",\"mode\":\"wifi_blocking_mode\"}");
        assertTrue(service.isAppBlocked(PKG));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertFalse(service.isAppBlocked(PKG));
        setNetwork(-1);
        assertTrue("offline counts for every mode", service.isAppBlocked(PKG));

        setServerRules("{\"pn\":\"" + PKG + "\",\"mode\":\"mobile_blocking_mode\"}");
        assertTrue(service.isAppBlocked(PKG));
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertFalse(service.isAppBlocked(PKG));
        assertFalse("no rule, no block", service.isAppBlocked("com.example.other"));
    }

    @Test
    public void timeWindowBlocksOnlyWithinIt() {
        // The window runs from 08:00 to 17:00: 12:00 is inside, 17:00 is the inclusive end, and
        // 20:30 is outside.
        setServerRules("{\"pn\":\"" + PKG + "\",\"mode\":\"both_blocking_mode\",\"sdt\":\"08:00:00\",\"edt\":\"17:00:00\"}");
        // Fixes Joda's clock, which the rule check reads for the current time.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 10, 12, 0).getMillis());
        assertTrue(service.isAppBlocked(PKG));
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 10, 17, 0).getMillis());
        assertTrue("both ends count", service.isAppBlocked(PKG));
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 10, 20, 30).getMillis());
        assertFalse(service.isAppBlocked(PKG));
    }

    @Test
    public void monthlyAllowanceBlocksOnceReached() {
        // mdl counts MB of 1 << 20 bytes, with received and sent bytes added. 6 + 3 = 9 MB is
        // still allowed; 7 + 3 = 10 MB reaches the limit and blocks.
        setServerRules("{\"pn\":\"" + PKG + "\",\"mode\":\"both_blocking_mode\",\"mdl\":10}");
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, UID, 6L << 20, 3L << 20);
        assertFalse("9 MB of 10", service.isAppBlocked(PKG));
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, UID, 7L << 20, 3L << 20);
        assertTrue("10 MB of 10", service.isAppBlocked(PKG));
    }

    @Test
    public void passcodeUnlocksForOneVisitAndAWrongOneSendsHome() {
        setServerRules("{\"pn\":\"" + PKG + "\",\"mode\":\"both_blocking_mode\",\"pass\":\"1234\"}");
        // The accessibility service hands each event to its listeners, the app-screen block among them.
        UserMonitorService accessibility = Robolectric.buildService(UserMonitorService.class).create().get();

        // Opening the blocked app shows exactly one overlay; the right code unlocks this package
        // and removes it.
        openApp(accessibility, PKG);
        typeAndConfirm(shownOverlay(), "1234");
        assertEquals(PKG, AppBlockSettings.tempUnlockedApp);
        assertTrue(overlays().isEmpty());

        // Switching to another app clears the unlock, so the next visit asks again.
        openApp(accessibility, "com.example.launcher");
        assertEquals("leaving the app ends the unlock", "", AppBlockSettings.tempUnlockedApp);
        openApp(accessibility, PKG);
        // A wrong code leaves the app locked and removes the overlay. HOME is the only global
        // action over the whole test, so the right code above performed none.
        typeAndConfirm(shownOverlay(), "9999");
        assertEquals("", AppBlockSettings.tempUnlockedApp);
        assertTrue(overlays().isEmpty());
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(accessibility).getGlobalActionsPerformed());
    }

    @Test
    public void blockCommandOnAnAppWithoutRuleBlocksItOnEveryNetwork() {
        // With no rule stored, blockApp creates one that blocks on both wifi and mobile.
        service.blockApp(PKG);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isAppBlocked(PKG));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(service.isAppBlocked(PKG));
    }

    @Test
    public void blockCommandKeepsTheRulesBlockMode() {
        // mobile_blocking_mode with an allowance of 500 that is not reached, so only the mode
        // decides the block.
        setServerRules("{\"pn\":\"" + PKG + "\",\"mode\":\"mobile_blocking_mode\",\"mdl\":500}");
        service.blockApp(PKG);
        shadowOf(Looper.getMainLooper()).idle();
        // blockApp kept the mobile-only mode, so the app is not blocked on wifi.
        assertFalse(service.isAppBlocked(PKG));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(service.isAppBlocked(PKG));
    }

    @Test
    public void restrictCommandIsSavedAndApplied() {
        ShadowVpnService.setPrepareResult(null); // the user has allowed the VPN
        // Stores an allowance of 25 without blocking the app yet.
        service.restrictApp(PKG, 25);
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh load reads what was stored.
        ReflectionHelpers.setStaticField(AppBlockSettings.class, "sRules", null);
        ApplicationRule rule = AppBlockSettings.getRuleFor(app, PKG);
        assertEquals(25, rule.getAllowedData());
        assertFalse("restricted, not yet blocked", service.isAppBlocked(PKG));
        // Restricting reloads the internet block by starting VPNService.
        assertEquals("the internet block is reloaded", VPNService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static void openApp(UserMonitorService service, String pkg) {
        // A window state change carrying a package name is the event the monitor gets when an app
        // comes to the front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The window manager's shadow lists the views added to it, which here are the block
        // overlays.
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    private View shownOverlay() {
        List<View> views = overlays();
        assertEquals(1, views.size());
        return views.get(0);
    }

    private static void typeAndConfirm(View overlay, String digits) {
        // Keys are indexed by digit value (digit − '0'); a non-digit character would fall outside
        // the array.
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char digit : digits.toCharArray()) {
            overlay.findViewById(keys[digit - '0']).performClick();
        }
        // OK is pressed only after every digit is entered.
        overlay.findViewById(R.id.btn_ok).performClick();
    }
}
