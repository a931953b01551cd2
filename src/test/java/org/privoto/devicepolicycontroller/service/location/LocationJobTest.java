package org.privoto.devicepolicycontroller.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.LocationEntity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Location sampling: within working hours the job asks for a fix, and the fix is stored for the
 * sync; outside them nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    private Application app;
    private LocationManager locationManager;
    private LocationJobServiceReceiver store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        store = new LocationJobServiceReceiver();
        App.getAppComponent(app).inject(store);
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Runs the job the way android-job does for the periodic request of the default settings. */
    private Job.Result runJob() {
        JobRequest request = new JobRequest.Builder(LocationJob.TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(5))
                .build();
        LocationJob job = new LocationJob();
        ReflectionHelpers.callInstanceMethod(Job.class, job, "setContext", ClassParameter.from(Context.class, app));
        ReflectionHelpers.callInstanceMethod(Job.class, job, "setRequest",
                ClassParameter.from(JobRequest.class, request), ClassParameter.from(Bundle.class, new Bundle()));
        Job.Params params = ReflectionHelpers.callInstanceMethod(Job.class, job, "getParams");
        return ReflectionHelpers.callInstanceMethod(job, "onRunJob", ClassParameter.from(Job.Params.class, params));
    }

    private static Location fix(long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.81);
        location.setLongitude(15.98);
        location.setAccuracy(8);
        location.setTime(time);
        return location;
    }

    private List<LocationEntity> stored() {
        return store.locationDao.getLocationsForInterval(0, Long.MAX_VALUE);
    }

    @Test
    public void fixAskedWithinWorkingHoursIsStored() {
        DateTime tenAm = DateTime.now().withTime(10, 0, 0, 0);
        DateTimeUtils.setCurrentMillisFixed(tenAm.getMillis());

        assertEquals(Job.Result.SUCCESS, runJob());
        shadowOf(locationManager).simulateLocation(fix(tenAm.getMillis()));
        shadowOf(Looper.getMainLooper()).idle();

        List<LocationEntity> stored = stored();
        assertEquals(1, stored.size());
        assertEquals(tenAm.getMillis(), stored.get(0).getDate());
        assertEquals(45.81, stored.get(0).getLatitude(), 1e-9);
        assertEquals(15.98, stored.get(0).getLongitude(), 1e-9);
    }

    @Test
    public void noFixIsAskedOutsideWorkingHours() {
        DateTime night = DateTime.now().withTime(22, 0, 0, 0);
        DateTimeUtils.setCurrentMillisFixed(night.getMillis());

        assertEquals(Job.Result.SUCCESS, runJob());
        shadowOf(locationManager).simulateLocation(fix(night.getMillis()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(stored().isEmpty());
    }
}
