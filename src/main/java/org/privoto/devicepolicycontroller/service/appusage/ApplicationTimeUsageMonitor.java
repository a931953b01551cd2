package org.privoto.devicepolicycontroller.service.appusage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.privoto.devicepolicycontroller.service.monitor.MonitorServiceListener;

/**
 * Measures how long each app is in the foreground. A window change to another app closes the
 * running session and adds its seconds to that app's row for the day, split at midnight. While
 * the screen is off no time is counted.
 */
public class ApplicationTimeUsageMonitor implements MonitorServiceListener {

    @Inject
    AppTimeUsageDao appTimeUsageDao;

    private final Context mContext;
    private String mForegroundApp;
    private long mSessionStart;
    /**
     * While true, endSession counts nothing. Screen off sets it; screen on or a new window clears
     * it.
     */
    private boolean mScreenOff;

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // The session must close before mScreenOff is set, or endSession would count
                // nothing.
                endSession(DateTimeUtils.currentTimeMillis());
                mScreenOff = true;
            } else {
                mScreenOff = false;
                // The session restarts at screen on for the same app, so time in the dark is never
                // counted.
                mSessionStart = DateTimeUtils.currentTimeMillis();
            }
        }
    };

    @Inject
    public ApplicationTimeUsageMonitor(Context context) {
        mContext = context;
    }

    @Override
    public void onServiceStarted() {
        // Forget any app from an earlier run so no session spans the time the service was off.
        mForegroundApp = null;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public void onServiceStopped() {
        endSession(DateTimeUtils.currentTimeMillis());
        mForegroundApp = null;
        mContext.unregisterReceiver(mScreenReceiver);
    }

    @Override
    public void onNewUserAction(AccessibilityEvent event) {
        // Only a window change means another app came to the front; content changes also come
        // from windows in the background.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        // The same app again keeps the running session.
        if (packageName.equals(mForegroundApp)) {
            return;
        }
        long now = DateTimeUtils.currentTimeMillis();
        endSession(now);
        mForegroundApp = packageName;
        mSessionStart = now;
        // A new window means the screen is on, even if the screen-on broadcast was missed.
        mScreenOff = false;
    }

    private void endSession(long now) {
        if (mForegroundApp == null || mScreenOff) {
            return;
        }
        long from = mSessionStart;
        // Split at each midnight: 23:50 to 00:20 adds 600 s to the first day and 1200 s to the
        // next. Each piece is truncated to whole seconds.
        while (from < now) {
            long dayEnd = new DateTime(from).withTimeAtStartOfDay().plusDays(1).getMillis();
            long to = Math.min(now, dayEnd);
            addUsage(mForegroundApp, from, TimeUnit.MILLISECONDS.toSeconds(to - from));
            from = to;
        }
        // Moving the start to now keeps the same span from being counted twice when endSession
        // runs again.
        mSessionStart = now;
    }

    private void addUsage(String packageName, long dayMillis, long seconds) {
        // Creates the day's row with zero seconds if none exists, then adds and writes it back.
        long day = AppTimeUsage.parseEntityIdForDay(dayMillis);
        AppTimeUsage usage = appTimeUsageDao.getAppUsage(packageName, day);
        if (usage == null) {
            usage = new AppTimeUsage(0, packageName, day);
        }
        usage.addTimeUsage(seconds);
        appTimeUsageDao.insert(usage);
    }
}
