package org.privoto.devicepolicycontroller.service.traffic.monitor;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;

// runs the data usage check while the device is in idle mode
public class TrafficUpdateJob extends Job {
    /**
     * Only forwards to the service, so SUCCESS does not mean the check has finished.
     */
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // starts the monitor service
        TrafficMonitorService.onJobRun(getContext());
        return Result.SUCCESS;
    }

    public static final String TRAFFIC_JOB_TAG = "trafficmonitorservice_job";
}
