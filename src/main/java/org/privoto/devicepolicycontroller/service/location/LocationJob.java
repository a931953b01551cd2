package org.privoto.devicepolicycontroller.service.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.model.DeviceSettings;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceConfiguration;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Periodic job that, within today's working hours, asks for one location fix. The fix arrives at
 * LocationJobServiceReceiver, which stores it. The period is the GPS sampling interval of the
 * device settings; a run that finds another interval schedules the job anew.
 */
public class LocationJob extends Job {
    /**
     * Also the job tag, so there is only ever one scheduled location job.
     */
    public static final String TAG = "get-location";
    /**
     * Network fixes are good to about this many metres; a finer accuracy needs GPS.
     */
    private static final int COARSE_ACCURACY_METERS = 100;

    @Inject
    DeviceAdministration deviceAdministration;

    @Inject
    LocationDao locationDao;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        if (deviceAdministration == null) {
            // The job library, not Dagger, creates jobs, so fields are injected on the first run.
            App.getAppComponent(getContext()).inject(this);
        }
        DeviceSettings settings = deviceAdministration.getDeviceSettings();
        // The interval is compared in milliseconds against the setting in minutes. On a mismatch
        // the job is rescheduled and this run still goes on.
        if (params.getIntervalMs() != TimeUnit.MINUTES.toMillis(settings.getGpsSamplingInterval())) {
            schedulePeriodicJob(settings.getGpsSamplingInterval());
        }

        DateTime now = DateTime.now();
        if (now.isBefore(settings.getWorkTimeStartForToday()) || now.isAfter(settings.getWorkTimeEndForToday())) {
            // Outside today's working hours no fix is asked for, and the run reports success.
            return Result.SUCCESS;
        }
        if (deviceAdministration.isConfigurationMissing(DeviceConfiguration.GPS_ACCESS)) {
            HyperLog.w(TAG, "No location permission, no location sampled.");
            // Without location access the run reports failure and asks for nothing.
            return Result.FAILURE;
        }
        return requestLocation(settings.getGpsAccuracy()) ? Result.SUCCESS : Result.FAILURE;
    }

    @SuppressLint("MissingPermission")
    private boolean requestLocation(int accuracyMeters) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Below 100 m asks for fine accuracy: 50 gives fine, 100 or 500 give coarse.
        criteria.setAccuracy(accuracyMeters < COARSE_ACCURACY_METERS ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        // Only enabled providers count. Null when none matches or the location service is missing.
        String provider = locationManager == null ? null : locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            HyperLog.w(TAG, "No location provider enabled.");
            return false;
        }
        // The fix arrives later as a broadcast, so true means only that the request was made.
        locationManager.requestSingleUpdate(provider, LocationJobServiceReceiver.createPendingIntent(getContext()));
        return true;
    }

    /**
     * Schedules the job, or replaces the scheduled one, to run every intervalMinutes (android-job
     * allows 15 at least).
     */
    public static void schedulePeriodicJob(int intervalMinutes) {
        HyperLog.d(TAG, "Scheduling location job every " + intervalMinutes + " min");
        // Replaces the pending job under this tag instead of adding one; the 5-minute flex lets
        // each run start within the last 5 minutes of its period.
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(intervalMinutes), TimeUnit.MINUTES.toMillis(5))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
