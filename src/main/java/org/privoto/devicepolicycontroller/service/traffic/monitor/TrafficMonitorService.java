/*
 * Runs a foreground service that, while a data plan is enabled, has TrafficCheck compare usage
 * with the plan every ten minutes on one background thread, and refreshes an ongoing notification
 * with the amount and days left. The plan lives in a serialized file and an enabled flag in shared
 * preferences; the static enable, disable and restart methods write these and then start or stop
 * the service. On API 23 and up, an update that finds the device idle swaps the fixed-rate task
 * for a periodic TrafficUpdateJob, whose runs send start intents that resume the checks.
 * TrafficCheck reports breaches, warnings and an ended plan back through a callback, which posts
 * alerts or disables the plan.
 */
package org.privoto.devicepolicycontroller.service.traffic.monitor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.DataPlan;
import org.privoto.devicepolicycontroller.data.model.DataPlanSettings;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Manages the tasks required to keep User updated on their
 * plan and the current state(on or off) of the plan.
 */
public class TrafficMonitorService extends Service {
    private static final String TAG = "TrafficMonitorService";

    /**
     * Preference key for the enabled flag that startDataPlan, restartIfNeeded and
     * isDataPlanEnabled read; it is set true in enableDataPlan and false in disableDataPlan and
     * onDestroy.
     */
    private static final String KEY_IS_DATA_PLAN_ENABLED = "data_plan_enabled";

    /**
     * Intent extras that tell onStartCommand whether the start came from the idle-mode job, which
     * resumes checks, or from startDataPlan, which reloads the plan.
     */
    private static final String FLAG_DATA_CHECK_JOB_RUN = "scheduled_job_check_run";
    private static final String FLAG_UPDATE_PLAN = "update_data_plan";

    /**
     * Minutes between data checks, used as the period passed to scheduleAtFixedRate.
     */
    private static final int REFRESH_RATE = 10;

    // must not be 0, otherwise the service is not put in the foreground
    private static final int PERSISTENT_NOTIFICATION_ID = 3;

    /**
     * A single thread, so update runs never overlap one another; it is shut down in onDestroy and
     * cannot accept tasks afterwards.
     */
    private ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the running fixed-rate task; null when no checks are scheduled.
     */
    private ScheduledFuture<?> updateFuture;

    private DataPlan mCurrentDataPlan;
    private TrafficCheck mTrafficCheck;
    private PowerManager mPm;

    /**
     * True from onCreate until onDestroy, so the wake-up receiver cannot restart checks while the
     * service is being torn down.
     */
    private boolean mIsServiceRunning = false;
    private boolean mReceiverRegistered = false;

    /**
     * Fires on every idle-mode change, entering or leaving idle; both restart checks, and the
     * first update then asks isDeviceIdleMode whether to hand over to the job.
     */
    private BroadcastReceiver mDeviceWakeupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (mIsServiceRunning) {
                startDataChecks(REFRESH_RATE);
            }
        }
    };

    /**
     * Turns TrafficCheck results into notifications; onPlanOutdated stops the service, whose
     * onDestroy then clears the stored plan.
     */
    private TrafficCheck.DataUsageCallback mDataCheckCallback =
            new TrafficCheck.DataUsageCallback() {
        @Override
        public void onDataLimitBreached() {
            notifyUserForDataBreach();
        }

        @Override
        public void onDataWarningLimitBreached(float currentDataUsed) {
            notifyUserForDataWarningLimit(currentDataUsed);
        }

        @Override
        public void onPlanOutdated() {
            disableDataPlan(TrafficMonitorService.this);
        }
    };

    @SuppressLint("ApplySharedPref")
    @Override
    public void onCreate() {
        super.onCreate();

        mIsServiceRunning = true;
        // Reads the plan written by enableDataPlan; null if the file is missing, unreadable, or
        // holds the null that onDestroy writes.
        mCurrentDataPlan = loadPersistedDataPlan(this);

        // A missing plan or negative limit disables monitoring instead of running, leaving
        // mTrafficCheck and mPm unset.
        if (mCurrentDataPlan == null || mCurrentDataPlan.getLimit() < 0.0f) {
            disableDataPlan(getApplication());
            return;
        }

        mTrafficCheck = new TrafficCheck(this, mCurrentDataPlan, mDataCheckCallback);
        mPm = (PowerManager)getSystemService(POWER_SERVICE);


        // The channel must exist before posting on API 26 and up, and a start through
        // startForegroundService needs startForeground soon after, so a zero-usage notification
        // goes up before the first check.
        createNotificationChannel();
        issuePersistentNotification(0f, 0f);
        // start the updates for traffic data
        startDataChecks(REFRESH_RATE);

        // register for wake up receivers
        registerWakeUpReceiver();
    }

    @Override
    public void onDestroy() {
        mIsServiceRunning = false;
        // Receiver and scheduled task stop before the executor shuts down, and any idle job is
        // cancelled so it cannot start the service again; then the flag is cleared and the plan
        // file is overwritten with a null object.
        unregisterWakeUpReceiver();
        cancelDataCheck();
        mScheduler.shutdownNow();
        disableUpdateDataJob();
        saveDataPlanEnabled(this, false);
        // clearing the stored data plan
        persistNewDataPlan(this, null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // check if this intent is a tick from the job
        if (intent.hasExtra(FLAG_DATA_CHECK_JOB_RUN)) {
            // Job ticks arrive while the device is idle; the first update then sees idle mode
            // again and cancels the fixed-rate task in favour of the job.
            startDataChecks(REFRESH_RATE);
        }
        else if(intent.hasExtra(FLAG_UPDATE_PLAN)) {
            // Both callers of startDataPlan set the enabled flag first, so their intents always
            // carry this extra; onCreate then reloads the plan, rebuilds TrafficCheck and restarts
            // checks, and the receiver is unregistered first because onCreate registers it again.
            unregisterWakeUpReceiver();
            onCreate();
        }

        // If the system kills the service, it restarts it with the last intent delivered again.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Cancelling first leaves exactly one periodic task however often the receiver, job and
     * onCreate call this; the zero initial delay runs the first check at once.
     */
    private void startDataChecks(long updateFrequency) {
        cancelDataCheck();
        updateFuture = mScheduler.scheduleAtFixedRate(
                () -> update(),
                0,
                updateFrequency,
                TimeUnit.MINUTES
        );
    }

    private void cancelDataCheck() {
        if (updateFuture != null
                && !updateFuture.isCancelled()) {
            // cancel(true) interrupts a run in progress; the field is cleared so a later cancel is
            // a no-op.
            updateFuture.cancel(true);
            updateFuture = null;
        }
    }

    /**
     * Runs on the scheduler thread. On API 23 and up idle mode hands over from the executor to the
     * job, and outside idle any leftover job is cancelled; the check itself runs in both cases.
     */
    private synchronized void update() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPm.isDeviceIdleMode()) {
                cancelDataCheck();
                scheduleUpdateDataJob();
            } else {
                disableUpdateDataJob();
            }
        }

        // checkData writes used amount, in the plan's unit, into stats[0] and days left into
        // stats[1]; if the plan has ended it returns early and both stay 0.
        float[] stats = new float[2];
        mTrafficCheck.checkData(stats);
        issuePersistentNotification(stats[0], stats[1]);
    }

    private void scheduleUpdateDataJob() {
        HyperLog.d(TAG, "scheduleUpdateDataJob()");

        // periodic job every 15 minutes with 5 minutes flex while the device is idle
        Set<JobRequest> dataJobSet = JobManager.instance()
                .getAllJobRequestsForTag(TrafficUpdateJob.TRAFFIC_JOB_TAG);

        // An existing job with this tag is kept, so repeated idle updates never stack jobs.
        if (!dataJobSet.isEmpty()) return;

        JobRequest jobRequest = new JobRequest.Builder(TrafficUpdateJob.TRAFFIC_JOB_TAG)
                .setPeriodic(
                        TimeUnit.MINUTES.toMillis(15),
                        TimeUnit.MINUTES.toMillis(5))
                .setUpdateCurrent(true)
                .build();

        jobRequest.schedule();
    }

    private void disableUpdateDataJob() {
        HyperLog.d(TAG, "disableUpdateDataJob()");
        JobManager.instance().cancelAllForTag(TrafficUpdateJob.TRAFFIC_JOB_TAG);
    }

    private void issuePersistentNotification(float usedData, float daysLeft) {
        // Amount left is clamped at zero once usage reaches the limit. Example: limit 5 GB and 3.8
        // used gives 1.2 left, shown as "1.2 GB" with progress round(1.2 × 100 / 5) = 24, so the
        // bar shows what remains rather than what is used.
        float limit = mCurrentDataPlan.getLimit();
        float amountLeft = 0f;
        if (limit > usedData) {
            amountLeft = limit - usedData;
        }

        RemoteViews customRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        customRemoteViews.setTextViewText(
                R.id.tv_notificationDataLeft,
                String.format(
                        Locale.US,
                        "%.01f %s",
                        amountLeft,
                        mCurrentDataPlan.getDataType() == DataPlanSettings.DATA_TYPE_GB ? "GB" : "MB"
                )
        );
        customRemoteViews.setTextViewText(
                R.id.tv_notificationDaysLeft,
                getString(
                        R.string.notif_days_left,
                        Integer.toString(Math.round(daysLeft))
                )
        );

        int progress;

        // No amount left maps straight to zero, which also keeps a zero limit out of the division
        // below.
        if (amountLeft == 0f) {
            progress = 0;
        } else {
            progress = Math.round(amountLeft * 100 / limit);
        }

        customRemoteViews.setProgressBar(
                R.id.pb_notificationProgress,
                100,
                progress,
                false
        );

        // Request code 0 with the same target intent yields the same PendingIntent for all three
        // notifications; FLAG_UPDATE_CURRENT replaces its extras each time.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                createTrafficMonitorIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT
        );


        // builder for the persistent notification
        Notification notification = new NotificationCompat.Builder(
                this,
                "data_channel_id"
        )
                .setContent(customRemoteViews)
                .setCustomBigContentView(customRemoteViews)
                .setSmallIcon(R.drawable.ic_logo_notif)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .build();

        // Reusing the same ID replaces the ongoing notification on each update instead of posting
        // another.
        startForeground(PERSISTENT_NOTIFICATION_ID, notification);
    }

    private void notifyUserForDataWarningLimit(float currentDataUsed) {
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if (manager == null) return;

        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                createTrafficMonitorIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // builder for the warning notification
        Notification notification = new NotificationCompat.Builder(
                this,
                "data_warning_channel_id"
        )
                .setSmallIcon(R.drawable.ic_logo_notif)
                .setContentTitle(getString(R.string.data_usage_warning_lbl))
                .setContentText(String.format(Locale.US,
                        getString(R.string.data_limit_warning_string),
                        currentDataUsed,
                        mCurrentDataPlan.getDataType() == DataPlanSettings.DATA_TYPE_GB ? "GB" : "MB")
                )
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();

        // Fixed ID 2 makes each new warning replace the last; breaches use 1 and the ongoing
        // notification 3, so the three never overwrite each other.
        manager.notify(2, notification);
    }

    private void notifyUserForDataBreach() {
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if (manager == null) return;

        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                createTrafficMonitorIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // builder for the limit breach notification
        Notification notification = new NotificationCompat.Builder(
                this,
                "data_warning_channel_id"
        )
                .setSmallIcon(R.drawable.ic_logo_notif)
                .setContentTitle(getString(R.string.data_limit_breached_notification))
                .setContentText(getString(R.string.data_limit_breached_notification_txt))
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();

        manager.notify(1, notification);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every onCreate; creating a channel whose ID already exists does not change
            // its importance.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager == null) return;

            NotificationChannel channel =
                    new NotificationChannel(
                            "data_channel_id",
                            "Traffic monitor channel",
                            NotificationManager.IMPORTANCE_LOW
                    );

            channel.setDescription("Data usage monitor channel");
            notificationManager.createNotificationChannel(channel);

            channel =
                    new NotificationChannel(
                            "data_warning_channel_id",
                            "Data usage warning channel",
                            NotificationManager.IMPORTANCE_MAX
                    );

            channel.setDescription("Data usage warning channel");
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The tap target is a HomeActivity intent for the data plan screen, wrapped by SetupActivity
     * into the intent actually launched.
     */
    private Intent createTrafficMonitorIntent() {
        Intent dataPlanIntent = HomeActivity.createNavigationIntent(
                this,
                "DataPlanFrag"
        );

        return SetupActivity.createIntentWithNavigationExtra(
                this,
                dataPlanIntent
        );
    }

    private void registerWakeUpReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag lets unregisterWakeUpReceiver skip the call when nothing is registered,
            // since unregisterReceiver throws for an unknown receiver.
            mReceiverRegistered = true;
            registerReceiver(
                    mDeviceWakeupReceiver,
                    new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
            );
        }
    }

    private void unregisterWakeUpReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mReceiverRegistered) {
            unregisterReceiver(mDeviceWakeupReceiver);
            mReceiverRegistered = false;
        }
    }

    static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences("traffic_monitor_pref", MODE_PRIVATE);
    }

    private static void startDataPlan(Context context) {
        Intent intent = new Intent(context, TrafficMonitorService.class);
        if (isDataPlanEnabled(context)) {
            intent.putExtra(FLAG_UPDATE_PLAN, true);
        }

        // From API 26 on, startForegroundService is needed, and the service must then call
        // startForeground, which onCreate does through issuePersistentNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static boolean validateDataPlan(DataPlan plan) {
        // Any plan whose type is not pre-paid passes unchecked.
        if (plan.getType() == DataPlanSettings.TYPE_PRE_PAID
                && !plan.getStartDate().isBeforeNow()
                && !plan.getEndDate().isAfterNow()) {
            // the plan has not started yet while its end date has already passed
            return false;
        }

        return true;
    }

    @SuppressLint("ApplySharedPref")
    private static void saveDataPlanEnabled(Context context, boolean enabled) {
        // commit writes synchronously, so the flag is on disk before the service is started or
        // stopped.
        getSharedPref(context)
                .edit()
                .putBoolean(KEY_IS_DATA_PLAN_ENABLED, enabled)
                .commit();
    }

    private static void persistNewDataPlan(Context context, DataPlan plan) {
        // Uses Java serialization of DataPlan; an IOException is only logged, and enableDataPlan
        // still goes on to set the flag and start the service.
        try (FileOutputStream fos = new FileOutputStream(getDataPlanFile(context));
             ObjectOutputStream outputStream = new ObjectOutputStream(fos)) {
            outputStream.writeObject(plan);
        } catch (IOException ioe) {
            Log.e(TAG, ioe.getMessage(), ioe);
        }
    }

    @Nullable
    private static DataPlan loadPersistedDataPlan(Context context) {
        try (FileInputStream fis = new FileInputStream(getDataPlanFile(context));
             ObjectInputStream objectInputStream = new ObjectInputStream(fis)) {
            // Any exception, including a missing file or a class that no longer matches, is logged
            // and yields null.
            return (DataPlan)objectInputStream.readObject();
        } catch (Exception ioe) {
            Log.e(TAG, ioe.getMessage(), ioe);
        }

        return null;
    }

    private static File getDataPlanFile(Context context) {
        return new File(context.getFilesDir(), "data_plan");
    }

    static void onJobRun(Context context) {
        HyperLog.d(TAG, "onJobRun()");

        // Called by TrafficUpdateJob while idle; if the service is not running, onCreate runs
        // first and reloads the plan before onStartCommand resumes checks.
        Intent intent = new Intent(context, TrafficMonitorService.class);
        intent.putExtra(FLAG_DATA_CHECK_JOB_RUN, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Start the data plan for given data plan to
     * monitor data usage
     *
     * @param context  The context
     * @param dataPlan The data plan to be used
     */
    public static void enableDataPlan(Context context, DataPlan dataPlan) {

        // A rejected plan is dropped silently, with nothing persisted or started.
        if (!validateDataPlan(dataPlan)) return;

        // The file and flag are written before the start so that onCreate in the started service
        // reads the new plan.
        persistNewDataPlan(context, dataPlan);
        saveDataPlanEnabled(context, true);

        startDataPlan(context);
    }

    @SuppressLint("ApplySharedPref")
    public static void disableDataPlan(Context context) {
        // stopService triggers onDestroy, which also overwrites the stored plan; if the service is
        // not running, only the flag changes.
        saveDataPlanEnabled(context, false);
        Intent stopIntent = new Intent(context, TrafficMonitorService.class);
        context.stopService(stopIntent);
    }

    public static void restartIfNeeded(Context context) {
        // Depends only on the persisted flag, so the service comes back with whatever plan the
        // file holds.
        if (isDataPlanEnabled(context)) {
            startDataPlan(context);
        }
    }

    public static boolean isDataPlanEnabled(Context context) {
        return getSharedPref(context).getBoolean(KEY_IS_DATA_PLAN_ENABLED, false);
    }

    @Nullable
    public static DataPlan getCurrentDataPlan(Context context) {
        // Reads the file directly, so it works whether or not the service runs, and returns null
        // once onDestroy has overwritten the file.
        return loadPersistedDataPlan(context);
    }
}
