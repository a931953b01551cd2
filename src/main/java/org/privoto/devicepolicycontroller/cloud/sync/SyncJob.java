/*
 * Runs the device-to-server sync as an Evernote android-job Job. schedulePeriodicJob registers an
 * hourly periodic request under TAG_PERIODIC, and runImmediateJob registers a one-off request
 * under TAG_IMMEDIATE. When either runs, onRunJob injects its SyncHandler if it is missing and
 * calls syncUser, passing true only for the immediate tag.
 */
package org.privoto.devicepolicycontroller.cloud.sync;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class SyncJob extends Job {
    private static final String TAG = SyncJob.class.getSimpleName();

    /**
     * Passed to setPeriodic as the interval in minutes, together with a 5-minute flex window.
     */
    public static final int SYNC_PERIODICITY_MINUTES = 60;
    public static final String TAG_PERIODIC = "periodic_sync";
    public static final String TAG_IMMEDIATE = "immediate_sync";


    @Inject
    SyncHandler syncHandler;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        HyperLog.d(TAG, "Evernote starting sync");

        // Field injection happens here on the first run if nothing has set the field before.
        if(syncHandler == null) {
            App.getAppComponent(getContext()).inject(this);
        }

        if(TAG_IMMEDIATE.equals(params.getTag())) {
            syncHandler.syncUser(true);
        } else {
            syncHandler.syncUser();
        }

        // Returned whatever syncUser does, so the library treats every run as finished and never
        // reschedules it as a failure.
        return Result.SUCCESS;
    }

    public static void schedulePeriodicJob() {
        Set<JobRequest> periodicJobs = JobManager.instance().getAllJobRequestsForTag(TAG_PERIODIC);

        // Schedules only when no periodic request exists, and first cancels any requests still
        // tagged "sync_job".
        if(periodicJobs.isEmpty()) {
            try {
                JobManager.instance().cancelAllForTag("sync_job");

                HyperLog.d(TAG, "Scheduling periodic sync job");
                new JobRequest.Builder(TAG_PERIODIC)
                        .setPeriodic(TimeUnit.MINUTES.toMillis(SYNC_PERIODICITY_MINUTES),
                                TimeUnit.MINUTES.toMillis(5))
                        .setUpdateCurrent(true)
                        .build()
                        .schedule();
            } catch (IllegalStateException ex) {
                // schedule can throw IllegalStateException; the failure is logged with all pending
                // requests instead of reaching the caller.
                HyperLog.e(TAG, "Could not schedule periodic sync, requests "
                        + JobManager.instance().getAllJobRequests(), ex);
            }
        } else {
            HyperLog.d(TAG, String.format("Job already active: %s", periodicJobs));
        }
    }

    /**
     * Each call schedules a new one-off request; nothing checks whether one is already pending.
     */
    public static void runImmediateJob() {
        HyperLog.v(TAG, "Running immediate sync");
        new JobRequest.Builder(TAG_IMMEDIATE)
                .startNow()
                .build()
                .schedule();
    }
}
