package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.evernote.android.job.Job;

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
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.location.LocationJob;
import org.privoto.devicepolicycontroller.service.location.LocationJobServiceReceiver;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The location job as android-job runs the request that App schedules when it starts the
 * services: within working hours it asks for one fix, and the fix that arrives is stored for the
 * next sync; outside them it asks for none.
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
        // The permission and an enabled GPS provider are needed before the job can ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Joda's clock is fixed in the tests, so it is put back to the system clock for the next
        // test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private void simulateFix(DateTime time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        // The fix carries the frozen time, so the stored date can be compared exactly.
        fix.setTime(time.getMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Location callbacks run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The locations stored for the sync on that day. */
    private List<LocationEntity> storedOn(DateTime day) {
        LocationJobServiceReceiver receiver = new LocationJobServiceReceiver();
        // Injection gives the same LocationDao the app stores fixes through.
        App.getAppComponent(app).inject(receiver);
        LocationDao locations = ReflectionHelpers.getField(receiver, "locationDao");
        // The interval runs from midnight of the day up to midnight of the next day.
        return locations.getLocationsForInterval(
                day.withTimeAtStartOfDay().getMillis(), day.plusDays(1).withTimeAtStartOfDay().getMillis());
    }

    @Test
    public void scheduledJobStoresTheFixItAskedFor() {
        // Noon lies inside the default working hours and 22:00 outside, as the third test relies
        // on.
        DateTime noon = DateTime.now().withTime(12, 0, 0, 0);
        // The clock is fixed before initializeServices, so the scheduling and the working-hours
        // check both see noon.
        DateTimeUtils.setCurrentMillisFixed(noon.getMillis());
        app.initializeServices(app);

        // SUCCESS comes back whether or not a fix was asked for, so only the stored fixes tell the
        // cases apart.
        assertEquals(Job.Result.SUCCESS, SystemJobs.runJob(app, LocationJob.TAG));
        simulateFix(noon);

        List<LocationEntity> stored = storedOn(noon);
        assertEquals(1, stored.size());
        assertEquals(48.137, stored.get(0).getLatitude(), 1e-9);
        assertEquals(11.575, stored.get(0).getLongitude(), 1e-9);
        assertEquals(noon.getMillis(), stored.get(0).getDate());
    }

    @Test
    public void workingHoursSetInAShorterMonthApplyOnADayItLacks() {
        // 31 March, a day February does not have.
        DateTime noon = new DateTime(2027, 3, 31, 12, 0);
        DateTimeUtils.setCurrentMillisFixed(noon.getMillis());
        app.initializeServices(app);
        DeviceAdministration administration = ReflectionHelpers.getField(app, "mDeviceAdministration");
        // The working hours are stored as instants on 10 February. Only their time of day, 08:00
        // to 17:00, may apply on 31 March.
        administration.updateDeviceSettings(administration.getDeviceSettings().builder()
                .setWorkTimeStart(new DateTime(2027, 2, 10, 8, 0).getMillis())
                .setWorkTimeEnd(new DateTime(2027, 2, 10, 17, 0).getMillis()).build());

        assertEquals(Job.Result.SUCCESS, SystemJobs.runJob(app, LocationJob.TAG));
        simulateFix(noon);

        assertEquals(1, storedOn(noon).size());
    }

    @Test
    public void noFixIsAskedOutsideWorkingHours() {
        DateTime night = DateTime.now().withTime(22, 0, 0, 0);
        DateTimeUtils.setCurrentMillisFixed(night.getMillis());
        app.initializeServices(app);

        assertEquals(Job.Result.SUCCESS, SystemJobs.runJob(app, LocationJob.TAG));
        // A fix is delivered anyway, to show that nothing stores a fix that was not asked for.
        simulateFix(night);

        assertTrue(storedOn(night).isEmpty());
    }
}
