package org.privoto.devicepolicycontroller.service.appusage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import androidx.room.Room;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App time usage: the monitor that the accessibility service feeds adds up each app's foreground
 * seconds per day, and the provider the usage screen reads sums them per app.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTimeUsageMonitorTest {
    private static final String MAPS = "com.example.maps";
    private static final String MAIL = "com.example.mail";

    private Application app;
    private DPCDatabase db;
    private ApplicationTimeUsageMonitor monitor;
    private AppTimeUsageProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Room rejects queries on the main thread unless allowed, and the monitor and provider run
        // on the test thread here.
        db = Room.inMemoryDatabaseBuilder(app, DPCDatabase.class).allowMainThreadQueries().build();
        monitor = ApplicationTimeUsageMonitor_Factory.create(() -> app, db::appTimeUsageDao).get();
        provider = new AppTimeUsageProviderImpl(db.appTimeUsageDao());
    }

    @After
    public void tearDown() {
        // Joda's fixed clock is static; restoring the system clock keeps the fixed instant out of
        // later tests.
        DateTimeUtils.setCurrentMillisSystem();
        db.close();
    }

    private void at(DateTime time) {
        // Every later step sees this instant until the next call.
        DateTimeUtils.setCurrentMillisFixed(time.getMillis());
    }

    private void event(int type, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(pkg);
        monitor.onNewUserAction(event);
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // A broadcast is delivered only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, Long> usage(DateTime firstDay, DateTime lastDay) {
        // Covers the first day from its entity id through 23:59 of the last day.
        List<AppTimeUsage> stats = provider.getStatsForInterval(
                AppTimeUsage.parseEntityIdForDay(firstDay), lastDay.withTime(23, 59, 0, 0).getMillis());
        Map<String, Long> seconds = new HashMap<>();
        for (AppTimeUsage usage : stats) {
            seconds.put(usage.getPackageName(), usage.getUsageDuration());
        }
        return seconds;
    }

    @Test
    public void foregroundSecondsAddUpPerApp() {
        DateTime day = new DateTime(2026, 5, 4, 10, 0);
        at(day);
        monitor.onServiceStarted();
        event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, MAPS);
        at(day.plusSeconds(30));
        event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, MAIL);
        at(day.plusSeconds(90));
        event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.android.systemui");
        at(day.plusSeconds(120));
        event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, MAPS);
        at(day.plusSeconds(130));
        monitor.onServiceStopped();

        Map<String, Long> seconds = usage(day, day);
        // MAPS runs 0–30 s and 120–130 s, so 40. MAIL runs 30–120 s, so 90, because the content
        // change from systemui does not switch the foreground app.
        assertEquals(Long.valueOf(40), seconds.get(MAPS));
        assertEquals(Long.valueOf(90), seconds.get(MAIL));
        // systemui gets no entry of its own.
        assertEquals(2, seconds.size());
    }

    @Test
    public void sessionsSplitAtMidnightAndPauseWhileTheScreenIsOff() {
        DateTime evening = new DateTime(2026, 5, 4, 23, 59, 0);
        at(evening);
        monitor.onServiceStarted();
        event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, MAPS);
        at(evening.plusSeconds(20));
        screen(Intent.ACTION_SCREEN_OFF);
        at(evening.plusSeconds(50));
        screen(Intent.ACTION_SCREEN_ON);
        at(evening.plusSeconds(100));
        event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, MAIL);
        monitor.onServiceStopped();

        DateTime nextDay = evening.plusDays(1);
        // Midnight falls 60 s after 23:59. The first day counts 0–20 s and 50–60 s, so 30; the
        // screen-off gap of 20–50 s is not counted. The next day counts 60–100 s, so 40.
        assertEquals(Long.valueOf(30), usage(evening, evening).get(MAPS));
        assertEquals(Long.valueOf(40), usage(nextDay, nextDay).get(MAPS));
        assertEquals("both days summed", Long.valueOf(70), usage(evening, nextDay).get(MAPS));
    }
}
