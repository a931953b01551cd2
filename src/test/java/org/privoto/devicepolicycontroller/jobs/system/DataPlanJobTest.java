package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evernote.android.job.JobManager;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.DataPlan;
import org.privoto.devicepolicycontroller.service.traffic.TestNetworkStats;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficMonitorService;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficUpdateJob;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The data-plan monitor as it runs on the device: the service the plan editor starts warns when
 * the mobile traffic of the cycle passes the warning amount, and while the device dozes the
 * android-job it hands over to reports the breached limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestNetworkStats.Manager.class, TestNetworkStats.Stats.class})
public class DataPlanJobTest {

    private App app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestNetworkStats.reset(app);
    }

    // Null when no notification with that id is posted.
    private String title(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        return notification == null ? null
                : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The plan's persistent notification as the status bar shows it. */
    private View planView() {
        // contentView is RemoteViews, so it is applied into a throwaway parent to get views that
        // can be searched.
        return shadowOf(notifications).getNotification(3).contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void warningThenLimitWhileTheDeviceDozes() throws Exception {
        // Idle mode makes the service hand the checks over to android-job.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsDeviceIdleMode(true);
        // 60 MiB down plus 25 MiB up is 85 MiB. That is past the warning at 80 and under the limit
        // at 100.
        TestNetworkStats.setDeviceTraffic(ConnectivityManager.TYPE_MOBILE, 60L << 20, 25L << 20);
        TrafficMonitorService.enableDataPlan(app, new DataPlan.Builder()
                .startDate(DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay())
                .limit(100).warningLimit(80).build());

        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<TrafficMonitorService> service =
                Robolectric.buildService(TrafficMonitorService.class, start).create().startCommand(0, 1);
        try {
            // The wait is for both the warning and the scheduled job, because runJob below needs
            // the job request to exist.
            EmmServer.waitUntil("warning", () -> title(2) != null
                    && !JobManager.instance().getAllJobRequestsForTag(TrafficUpdateJob.TRAFFIC_JOB_TAG).isEmpty());
            assertEquals(app.getString(R.string.data_usage_warning_lbl), title(2));
            assertNull("no breach at 85 of 100 MB", title(1));

            // 90 + 15 = 105 MiB, past the 100 MB limit.
            TestNetworkStats.setDeviceTraffic(ConnectivityManager.TYPE_MOBILE, 90L << 20, 15L << 20);
            SystemJobs.runJob(app, TrafficUpdateJob.TRAFFIC_JOB_TAG);
            // The job only starts the service. The command it queued is delivered here.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

            // With 105 of 100 MB used, the remaining amount shows as zero, not negative.
            EmmServer.waitUntil("limit", () -> title(1) != null && "0.0 MB".equals(
                    ((TextView) planView().findViewById(R.id.tv_notificationDataLeft)).getText().toString()));
            assertEquals(app.getString(R.string.data_limit_breached_notification), title(1));
            assertEquals("nothing of the plan is left", 0,
                    ((ProgressBar) planView().findViewById(R.id.pb_notificationProgress)).getProgress());
        } finally {
            service.destroy();
        }
    }
}
