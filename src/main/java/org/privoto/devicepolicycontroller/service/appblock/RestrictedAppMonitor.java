/*
 * Periodically blocks apps that have reached their monthly data limit. monitorApps(list) stores
 * the rules and restarts a single-thread schedule. Every REFRESH_RATE seconds, the schedule
 * measures each listed package's traffic since the first of the month and calls blockApp once
 * usage reaches the rule's allowed megabytes.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.service.traffic.TrafficSnapshot;
import org.joda.time.DateTime;

public class RestrictedAppMonitor {
    /**
     * Seconds between checks.
     */
    private static final int REFRESH_RATE = 20;

    private final AppBlockService mAppBlockService;
    /**
     * One worker thread runs every scheduled check.
     */
    private ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);

    private List<ApplicationRule> mAppsToMonitor;

    private ScheduledFuture<?> updateFuture;
    private final Context mContext;

    public RestrictedAppMonitor(Context context, AppBlockService appBlockService) {
        mAppBlockService = appBlockService;
        mContext = context;
    }

    public void monitorApps(List<ApplicationRule> appsToMonitor) {
        mAppsToMonitor = appsToMonitor;
        // Stops first because monitorApps() returns early while a schedule exists; the restart
        // also gives the new list an immediate check.
        stopMonitorApps();
        monitorApps();
    }

    /**
     * Checks the apps every REFRESH_RATE seconds, the first time at once. Does nothing while
     * already running or before a list was handed over.
     */
    public void monitorApps() {
        if (mAppsToMonitor == null || updateFuture != null) {
            return;
        }
        updateFuture = mScheduler.scheduleAtFixedRate(this::update, 0, REFRESH_RATE, TimeUnit.SECONDS);
    }

    public void stopMonitorApps() {
        if (updateFuture != null) {
            // cancel(false) lets a running check finish; clearing the field lets monitorApps()
            // schedule again.
            updateFuture.cancel(false);
            updateFuture = null;
        }
    }

    /**
     * Under ScheduledExecutorService, any exception thrown from here cancels all later runs of the
     * schedule.
     */
    private void update() {

        DateTime monthStart = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime monthEnd = monthStart.plusMonths(1);

        // Iterates a copy of the current list, so changes made to it during a pass do not affect
        // that pass.
        for (ApplicationRule appRule : new ArrayList<>(mAppsToMonitor)) {

            TrafficSnapshot trafficSnapshot = new TrafficSnapshot(mContext, appRule.getPackageName(),
                    monthStart.getMillis(), monthEnd.getMillis(), true, true);

            // Reaching the limit (MB) exactly is enough to block. Rules without a limit and apps
            // without traffic this month are left alone.
            ApplicationTraffic traffic = trafficSnapshot.getTrafficSnapshot().get(appRule.getPackageName());
            if (appRule.getAllowedData() > 0 && traffic != null && traffic.getTotalDataUsageMB() >= appRule.getAllowedData()) {
                // Called on every pass while usage stays at or over the limit: with a 100 MB limit
                // and 100 MB used, it runs every 20 seconds.
                mAppBlockService.blockApp(appRule.getPackageName());
            }
        }
    }

}
