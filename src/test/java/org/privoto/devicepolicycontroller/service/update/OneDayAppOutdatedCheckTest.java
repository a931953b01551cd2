package org.privoto.devicepolicycontroller.service.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.message.notification.DefaultNotificationManager;
import org.privoto.devicepolicycontroller.message.system.LocalizedMessageResourceProvider;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The outdated-app check of the sync: an installed version other than the server's latest asks
 * the user to update (notification and request view), at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class OneDayAppOutdatedCheckTest {

    private Application app;
    private AppOutdatedCheck check;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The installed version of the app's own package is set to 1.4.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.4";
        check = OneDayAppOutdatedCheck_Factory.newInstance(
                app.getSharedPreferences("device_configuration", Context.MODE_PRIVATE),
                UpdateRequestView_Factory.newInstance(app),
                new DefaultNotificationManager(app, new LocalizedMessageResourceProvider(app)));
        // 1 Jun 2026 09:00; later steps move the clock from here.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 1, 9, 0).getMillis());
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private int requests() {
        // Idles first so notifications posted through the main looper are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    private int requestViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    @Test
    public void outdatedAppIsAskedToUpdateAtMostOnceADay() {
        check.checkAppVersion("1.5");
        assertEquals(1, requests());
        assertEquals(1, requestViews());

        // Eleven hours later on the same calendar day.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 1, 20, 0).getMillis());
        check.checkAppVersion("1.5");
        assertEquals("same day", 1, requests());

        // This is both the next calendar day and more than 24 hours later, so the test does not
        // tell the two rules apart.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 2, 9, 1).getMillis());
        check.checkAppVersion("1.5");
        // Only the notification count is checked on the second day.
        assertEquals("next day", 2, requests());
    }

    @Test
    public void currentOrUnknownVersionAsksNothing() {
        check.checkAppVersion("1.4");
        // A null or empty server version counts as unknown and asks nothing.
        check.checkAppVersion(null);
        check.checkAppVersion("");
        assertEquals(0, requests());
        assertEquals(0, requestViews());
    }
}
