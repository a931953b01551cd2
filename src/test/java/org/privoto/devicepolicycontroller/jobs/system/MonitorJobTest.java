package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.google.gson.JsonObject;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.privoto.devicepolicycontroller.service.monitor.MonitorServiceListener;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The monitors the system feeds: the app time-usage monitor behind the accessibility service, and
 * the package monitor that App registers for the package broadcasts, whose changes the server
 * gets (removals and updates: service/monitor/PackageMonitorReceiverTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobTest {
    private static final String MAPS = "com.example.maps";
    private static final String NOTES = "com.example.notes";

    private App app;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3017703");
        progress = SystemJobs.recordSyncProgress(app);
    }

    @After
    public void tearDown() throws Exception {
        SystemJobs.awaitEverySyncEnd(app, progress);
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void open(UserMonitorService service, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void foregroundTimeOfEachAppIsStoredPerDay() {
        DateTime day = new DateTime(2026, 5, 4, 10, 0);
        DateTimeUtils.setCurrentMillisFixed(day.getMillis());
        ServiceController<UserMonitorService> controller = Robolectric.buildService(UserMonitorService.class).create();
        UserMonitorService service = controller.get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");

        open(service, MAPS);
        DateTimeUtils.setCurrentMillisFixed(day.plusSeconds(45).getMillis());
        open(service, NOTES);
        DateTimeUtils.setCurrentMillisFixed(day.plusSeconds(65).getMillis());
        controller.unbind();

        List<MonitorServiceListener> monitors = ReflectionHelpers.getField(service, "monitorListeners");
        AppTimeUsageDao usage = ReflectionHelpers.getField(monitors.get(0), "appTimeUsageDao");
        long today = AppTimeUsage.parseEntityIdForDay(day);
        assertEquals(45, usage.getAppUsage(MAPS, today).getUsageDuration());
        assertEquals(20, usage.getAppUsage(NOTES, today).getUsageDuration());
    }

    private JsonObject serverApps(String emmId) {
        JsonObject device = EmmServer.device(emmId);
        return device != null && device.has("apps") ? device.getAsJsonObject("apps") : new JsonObject();
    }

    @Test
    public void packageInstalledWhileTheAppRunsReachesTheServer() throws Exception {
        UserManager userManager = ReflectionHelpers.getField(app, "userManager");
        PackageInfo info = new PackageInfo();
        info.packageName = NOTES;
        info.versionName = "2.3";
        info.versionCode = 23;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NOTES;
        shadowOf(app.getPackageManager()).installPackage(info);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES)));
        EmmServer.waitUntil("installed app at the server", () -> userManager.getEmmID() != null
                && serverApps(userManager.getEmmID()).has(NOTES));
        assertEquals("2.3", serverApps(userManager.getEmmID()).getAsJsonObject(NOTES).get("vn").getAsString());
    }
}
