package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.appblock.VPNService;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.service.traffic.TestNetworkStats;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * App blocking as the device runs it: the firewall tunnel that VPNService builds from the rules,
 * the restricted-app monitor it starts, and the overlays that the accessibility service
 * (UserMonitorService) puts over a blocked app and over this app's admin settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppBlockJobTest.Tunnel.class, TestNetworkStats.Manager.class,
        TestNetworkStats.Stats.class})
public class AppBlockJobTest {
    private static final String GAME = "com.example.game";
    private static final String VIDEO = "com.example.video";
    private static final String MAIL = "com.example.mail";

    /** The tunnel the system would set up: which apps it routes, and a descriptor for it. */
    @Implements(VpnService.Builder.class)
    public static class Tunnel {
        /**
         * Static because every VpnService.Builder gets its own shadow, and a rebuilt tunnel uses a
         * new builder. The lists and counts must span all of them, so setUp clears them before
         * each test.
         */
        static final List<String> routedApps = new ArrayList<>();
        static int established;
        static int closed;

        @RealObject
        VpnService.Builder builder;

        // The platform parses these with an Android-only InetAddress method.
        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        // VPNService also adds null, which names no app.
        @Implementation
        protected VpnService.Builder addAllowedApplication(String packageName) {
            if (packageName != null) {
                routedApps.add(packageName);
            }
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            // Counts every tunnel brought up. The first test expects exactly one before the
            // monitor's rebuild.
            established++;
            // A real temp file gives the wrapper an actual descriptor to hold.
            File file = File.createTempFile("tun", null);
            // Closing a descriptor needs java.io opened to Robolectric; this one only says it was.
            return new ParcelFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                @Override
                public void close() {
                    closed++;
                }
            };
        }
    }

    private App app;
    private AppBlockService appBlockService;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The test drives the same AppBlockService instance the app holds, not a copy, so rules
        // reach the app's own state.
        appBlockService = ReflectionHelpers.getField(app, "appBlockService");
        // The rules are cached in a static field that outlives a single test. Setting it back to
        // null keeps an earlier test's rules from being read again.
        ReflectionHelpers.setStaticField(
                Class.forName("org.privoto.devicepolicycontroller.service.appblock.AppBlockSettings"), "sRules", null);
        Tunnel.routedApps.clear();
        Tunnel.established = 0;
        Tunnel.closed = 0;
        TestNetworkStats.reset(app);
        // These uids are the ones the traffic figures in the first test are keyed by. The labels
        // are what the block overlay names, "Game" for GAME.
        install(GAME, "Game", 10301);
        install(VIDEO, "Video", 10302);
        install(MAIL, "Mail", 10303);
    }

    private void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Rules as the sync hands them over, in the JSON the server sends. */
    private void serverRules(String json) {
        // The main looper is run dry so that work blockApps posted has finished before anything is
        // asserted.
        appBlockService.blockApps(Arrays.asList(new Gson().fromJson(json, ApplicationRule[].class)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // This drains every started service and keeps only the last VPNService intent. Other services'
    // intents are dropped, and a later call sees only commands started after this one.
    private Intent lastStartedVpnCommand() {
        Intent last = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (VPNService.class.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void tunnelTakesTheBlockedAppsAndTheMonitorAddsAnAppOverItsAllowance() throws Exception {
        // 30L << 20 is 30 MiB for VIDEO and 5L << 20 is 5 MiB for MAIL. Against the allowance of
        // 20 given below, only VIDEO is over.
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, 10302, 30L << 20, 0);
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, 10303, 5L << 20, 0);
        serverRules("[{\"pn\":\"" + GAME + "\",\"mode\":\"both_blocking_mode\"}]");
        appBlockService.restrictApp(VIDEO, 20);
        appBlockService.restrictApp(MAIL, 20);
        shadowOf(Looper.getMainLooper()).idle();

        // The service is started with the command the rules produced, as the system would start
        // it.
        ServiceController<VPNService> vpn = Robolectric.buildService(VPNService.class, lastStartedVpnCommand());
        try {
            vpn.create().startCommand(0, 1);
            assertEquals(1, Tunnel.established);
            // At first only GAME, the app with a block rule, is routed. The restricted apps are
            // not routed until one passes its allowance.
            assertEquals(Collections.singletonList(GAME), Tunnel.routedApps);

            // The monitor that the tunnel start handed the restricted apps to blocks the one over
            // its allowance, and the firewall is rebuilt with it.
            EmmServer.waitUntil("monitor block", () -> appBlockService.isAppBlocked(VIDEO));
            Tunnel.routedApps.clear();
            // A second start id delivers the command issued after the monitor's block. Handling it
            // replaces the tunnel.
            vpn.withIntent(lastStartedVpnCommand()).startCommand(0, 2);
            assertEquals("the old tunnel is closed", 1, Tunnel.closed);
            // The order in which apps are added is not part of the contract, so the list is sorted
            // before comparing.
            Collections.sort(Tunnel.routedApps);
            assertEquals(Arrays.asList(GAME, VIDEO), Tunnel.routedApps);
        } finally {
            // The service is destroyed even when an assertion fails, so it does not run into the
            // next test.
            vpn.destroy();
        }
    }

    private UserMonitorService accessibilityService() {
        return Robolectric.buildService(UserMonitorService.class).create().get();
    }

    private static void open(UserMonitorService service, String pkg, String className, String... text) {
        // A window-state change is what the service gets when an app comes to the front. The text
        // lines stand for the window's visible text.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(className);
        for (String line : text) {
            event.getText().add(line);
        }
        service.onAccessibilityEvent(event);
        // Overlays are added from the main looper, so it must run before overlays() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager lists the views currently added, which here means the overlays
        // on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void blockedAppIsCoveredAndTheUnlockRequestReachesTheServer() throws Exception {
        EmmServer.start();
        // Reset after start so no device or request recorded by an earlier test is seen.
        EmmServer.reset();
        String emmId = SystemJobs.registerDevice(app);
        serverRules("[{\"pn\":\"" + GAME + "\",\"mode\":\"both_blocking_mode\"}]");
        UserMonitorService service = accessibilityService();

        // An app without a rule is opened first on the same service, to show that only a rule
        // triggers the cover.
        open(service, MAIL, "android.app.Activity");
        assertTrue("an app without a rule stays open", overlays().isEmpty());
        open(service, GAME, "android.app.Activity");

        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertEquals(app.getString(R.string.app_blocked_info, "Game"),
                ((TextView) overlay.findViewById(R.id.tv_blockedAppInfo)).getText().toString());
        // Besides covering the app, the service sends the user to the home screen, once.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(service).getGlobalActionsPerformed());

        overlay.findViewById(R.id.btn_requestUnlock).performClick();
        assertTrue(overlays().isEmpty());
        // The unlock request goes to the server off the main thread, so this waits for it rather
        // than asserting at once.
        EmmServer.waitUntil("unblock request", () -> EmmServer.device(emmId).has("unblock_requests"));
        assertEquals(GAME, EmmServer.device(emmId)
                .getAsJsonArray("unblock_requests").get(0).getAsString());
    }

    @Test
    public void adminSettingsAreLeftAndCoveredOnlyWhileUninstallIsNotAllowed() {
        // Everything the protection needs: accessibility, overlay, usage access, admin.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + UserMonitorService.class.getName());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                        AppOpsManager.MODE_ALLOWED);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(ServiceUtil.getAdminComponent(app));
        DeviceAdministration administration = ReflectionHelpers.getField(app, "mDeviceAdministration");
        // While uninstall is allowed, the admin settings screen must be left alone.
        administration.updateDeviceSettings(administration.getDeviceSettings().builder()
                .setUninstallAllowed(true).build());
        UserMonitorService service = accessibilityService();

        // The device-admin screen, identified by its class and the text it shows.
        open(service, "com.android.settings", "com.android.settings.DeviceAdminAdd", "Device admin app");
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        administration.updateDeviceSettings(administration.getDeviceSettings().builder()
                .setUninstallAllowed(false).build());
        open(service, "com.android.settings", "com.android.settings.DeviceAdminAdd", "Device admin app");
        // Here the service goes back, not home, and shows its own notice.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(1, overlays().size());
        overlays().get(0).findViewById(R.id.btn_ok).performClick();
        assertTrue(overlays().isEmpty());
    }
}
