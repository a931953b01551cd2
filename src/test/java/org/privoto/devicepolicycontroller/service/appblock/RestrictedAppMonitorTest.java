package org.privoto.devicepolicycontroller.service.appblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.service.traffic.TestNetworkStats;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The restricted-app monitor that VPNService runs for apps with an allowance: it blocks an app
 * once this month's traffic reaches the allowance in MB, and leaves the others alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {TestNetworkStats.Manager.class, TestNetworkStats.Stats.class})
public class RestrictedAppMonitorTest {
    private static final String OVER = "com.example.video";
    private static final String UNDER = "com.example.mail";
    private static final String NO_LIMIT = "com.example.chat";

    private App app;
    private AppBlockService service;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        service = ReflectionHelpers.getField(app, "appBlockService");
        // The rule cache is static, so clearing it before each test makes the rules read below
        // come from storage, not from an earlier test.
        ReflectionHelpers.setStaticField(AppBlockSettings.class, "sRules", null);
        TestNetworkStats.reset(app);
        install(OVER, 10201);
        install(UNDER, 10202);
        install(NO_LIMIT, 10203);
        // 30L << 20 is 30 MB (31,457,280 bytes), over the 20 MB allowance; the other two apps get
        // 5 MB each.
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, 10201, 30L << 20, 0);
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, 10202, 5L << 20, 0);
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, 10203, 5L << 20, 0);
    }

    @After
    public void tearDown() {
        // The rule cache is static: later tests start from their own stored rules.
        ReflectionHelpers.setStaticField(AppBlockSettings.class, "sRules", null);
    }

    private void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void blocksTheAppOverItsAllowance() throws Exception {
        service.restrictApp(OVER, 20);
        service.restrictApp(UNDER, 20);
        // Drains the main looper before the rules are read, so both restrictions are in place.
        shadowOf(Looper.getMainLooper()).idle();
        // This rule is built here and never passed to restrictApp, so it has no allowance.
        ApplicationRule noLimit = new ApplicationRule(NO_LIMIT, "Chat", true);
        noLimit.setBlockmode("both_blocking_mode");

        RestrictedAppMonitor monitor = new RestrictedAppMonitor(app, service);
        // The app over its allowance comes last, so the others have been checked once it is
        // blocked.
        monitor.monitorApps(Arrays.asList(noLimit, AppBlockSettings.getRuleFor(app, UNDER),
                AppBlockSettings.getRuleFor(app, OVER)));
        try {
            // The monitor blocks off the test thread. The loop polls for up to 10 s and idles the
            // main looper each round so posted work runs. Reaching the deadline does not fail the
            // test; the assertions below report it.
            long deadline = System.currentTimeMillis() + 10000;
            while (AppBlockSettings.getRuleFor(app, OVER).isAllowed()
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stops the monitor even if the wait is interrupted, so it cannot outlive the test.
            monitor.stopMonitorApps();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("30 MB of 20", service.isAppBlocked(OVER));
        assertFalse("5 MB of 20", service.isAppBlocked(UNDER));
        assertTrue(AppBlockSettings.getRuleFor(app, UNDER).isAllowed());
        // The app without an allowance never gets a stored rule.
        assertFalse("no allowance, no monitor block", AppBlockSettings.getRules(app).stream()
                .anyMatch(rule -> rule.getPackageName().equals(NO_LIMIT)));
    }
}
