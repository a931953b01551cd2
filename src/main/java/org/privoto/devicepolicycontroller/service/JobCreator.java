/*
 * Maps a job tag to the job that should run for it, for the com.evernote job library: create logs
 * the tag and returns a new SyncJob, LocationJob or TrafficUpdateJob, or null for any tag it does
 * not know.
 */
package org.privoto.devicepolicycontroller.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;

import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.service.location.LocationJob;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficUpdateJob;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class JobCreator implements com.evernote.android.job.JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        HyperLog.d("JobCreator", "Creating job for tag: " + tag);
        switch (tag) {
            // Both sync tags share one case, so each of them builds the same kind of job.
            case "periodic_sync":
            case "immediate_sync":
                return new SyncJob();
            case "get-location":
                return new LocationJob();
            case "trafficmonitorservice_job":
                return new TrafficUpdateJob();
            // An unknown tag yields null, which the Nullable return of create allows.
            default:
                return null;
        }
    }
}
