package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.model.LocationEntity;
import org.privoto.devicepolicycontroller.service.location.LocationJob;
import org.privoto.devicepolicycontroller.service.location.LocationJobServiceReceiver;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The location job as android-job runs the request that App schedules when it starts the
 * services: within working hours it asks for one fix, and the fix that arrives is stored for the
 * next sync. (Outside working hours: service/location/LocationJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "10ca7e");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private Job.Result runLocationJob() {
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(LocationJob.TAG).iterator().next();
        return new JobProxy.Common(app, new JobCat("LocationJobTest"), request.getJobId())
                .executeJobRequest(request, null);
    }

    @Test
    public void scheduledJobStoresTheFixItAskedFor() {
        DateTime noon = DateTime.now().withTime(12, 0, 0, 0);
        DateTimeUtils.setCurrentMillisFixed(noon.getMillis());
        app.initializeServices(app);

        assertEquals(Job.Result.SUCCESS, runLocationJob());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        fix.setTime(noon.getMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        LocationJobServiceReceiver receiver = new LocationJobServiceReceiver();
        App.getAppComponent(app).inject(receiver);
        LocationDao locations = ReflectionHelpers.getField(receiver, "locationDao");
        List<LocationEntity> stored = locations.getLocationsForInterval(
                noon.withTimeAtStartOfDay().getMillis(), noon.plusDays(1).withTimeAtStartOfDay().getMillis());
        assertEquals(1, stored.size());
        assertEquals(48.137, stored.get(0).getLatitude(), 1e-9);
        assertEquals(11.575, stored.get(0).getLongitude(), 1e-9);
        assertEquals(noon.getMillis(), stored.get(0).getDate());
    }
}
