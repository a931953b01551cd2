package org.privoto.devicepolicycontroller.service.traffic.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.DataPlan;
import org.privoto.devicepolicycontroller.service.traffic.TestNetworkStats;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data-plan check: which billing cycle it measures, and which of limit, warning or outdated
 * it reports for the mobile traffic of that cycle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {TestNetworkStats.Manager.class, TestNetworkStats.Stats.class})
public class TrafficCheckTest {

    private final List<String> events = new ArrayList<>();
    // Records each callback as a string in call order. The warning amount is rounded to whole plan
    // units.
    private final TrafficCheck.DataUsageCallback callback = new TrafficCheck.DataUsageCallback() {
        @Override
        public void onDataLimitBreached() {
            events.add("limit");
        }

        @Override
        public void onDataWarningLimitBreached(float currentData) {
            events.add("warning " + Math.round(currentData));
        }

        @Override
        public void onPlanOutdated() {
            events.add("outdated");
        }
    };

    @Before
    public void setUp() {
        TestNetworkStats.reset(RuntimeEnvironment.getApplication());
        // Every test runs at 3 Mar 2026 10:00 unless it sets its own time.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 3, 10, 0).getMillis());
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private float[] check(DataPlan plan) {
        // -1 marks a value that checkData did not write.
        float[] statistics = {-1, -1};
        new TrafficCheck(RuntimeEnvironment.getApplication(), plan, callback).checkData(statistics);
        return statistics;
    }

    private static long mobileQueryStart() {
        // Takes the last device query, which these tests expect to be the mobile one.
        return TestNetworkStats.DEVICE_QUERIES.get(TestNetworkStats.DEVICE_QUERIES.size() - 1)[1];
    }

    private static long mobileQueryEnd() {
        return TestNetworkStats.DEVICE_QUERIES.get(TestNetworkStats.DEVICE_QUERIES.size() - 1)[2];
    }

    @Test
    public void monthlyCycleStartsOnThePlansDayInThePreviousMonth() {
        float[] statistics = check(new DataPlan.Builder()
                .startDate(new DateTime(2025, 11, 15, 9, 0)).limit(1000).build());

        // The first device query is for mobile traffic.
        assertEquals(ConnectivityManager.TYPE_MOBILE, TestNetworkStats.DEVICE_QUERIES.get(0)[0]);
        // Plan day 15 with today 3 Mar gives the cycle 15 Feb 00:00 to 15 Mar 00:00, so 12 days
        // are left.
        assertEquals(new DateTime(2026, 2, 15, 0, 0).getMillis(), mobileQueryStart());
        assertEquals(new DateTime(2026, 3, 15, 0, 0).getMillis(), mobileQueryEnd());
        assertEquals("days left", 12f, statistics[1], 0f);
    }

    @Test
    public void customCycleStepsInWholeCycles() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 1, 25, 10, 0).getMillis());
        check(new DataPlan.Builder()
                .startDate(new DateTime(2026, 1, 10, 0, 0)).cycleDuration(7).limit(1000).build());

        // Seven-day cycles from 10 Jan start on 10, 17 and 24 Jan. 25 Jan falls in the one that
        // starts on 24 Jan.
        assertEquals(new DateTime(2026, 1, 24, 0, 0).getMillis(), mobileQueryStart());
        assertEquals(new DateTime(2026, 1, 31, 0, 0).getMillis(), mobileQueryEnd());
    }

    @Test
    public void monthlyCycleFromTheLastDaysOfALongerMonthEndsOnAShortMonthsLastDay() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 4, 15, 10, 0).getMillis());
        float[] statistics = check(new DataPlan.Builder()
                .startDate(new DateTime(2026, 1, 31, 9, 0)).limit(1000).build());

        // The plan's day 31 is clamped to 30 April. From 15 Apr that leaves 15 days.
        assertEquals(new DateTime(2026, 4, 30, 0, 0).getMillis(), mobileQueryEnd());
        assertEquals("days left", 15f, statistics[1], 0f);
    }

    @Test
    public void customCycleCountsFromThePlansStartMonthsLater() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 5, 10, 0).getMillis());
        check(new DataPlan.Builder()
                .startDate(new DateTime(2026, 1, 10, 0, 0)).cycleDuration(7).limit(1000).build());

        // 10 Jan plus seven weeks is 28 Feb.
        assertEquals(new DateTime(2026, 2, 28, 0, 0).getMillis(), mobileQueryStart());
        // One seven-day cycle after 28 Feb.
        assertEquals(new DateTime(2026, 3, 7, 0, 0).getMillis(), mobileQueryEnd());
    }

    @Test
    public void onlyMobileTrafficCountsTowardsTheWarning() {
        // 60 MB received and 25 MB sent make 85 MB, which passes the 80 MB warning but stays under
        // the 100 MB limit. The 900 MB of Wi-Fi is ignored.
        TestNetworkStats.setDeviceTraffic(ConnectivityManager.TYPE_MOBILE, 60L << 20, 25L << 20);
        TestNetworkStats.setDeviceTraffic(ConnectivityManager.TYPE_WIFI, 900L << 20, 0);
        float[] statistics = check(new DataPlan.Builder()
                .startDate(new DateTime(2026, 3, 1, 0, 0)).limit(100).warningLimit(80).build());

        assertEquals(java.util.Collections.singletonList("warning 85"), events);
        assertEquals(85f, statistics[0], 0.01f);
    }

    @Test
    public void limitReportsOnlyTheBreachInThePlansUnit() {
        // 1 GiB + 0.5 GiB is 1.5 GB, exactly the limit. Reaching the limit counts as a breach and
        // suppresses the warning.
        TestNetworkStats.setDeviceTraffic(ConnectivityManager.TYPE_MOBILE, 1L << 30, 1L << 29);
        float[] statistics = check(new DataPlan.Builder().dataType(1)
                .startDate(new DateTime(2026, 3, 1, 0, 0)).limit(1.5f).warningLimit(1).build());

        assertEquals(java.util.Collections.singletonList("limit"), events);
        assertEquals("GB", 1.5f, statistics[0], 0.001f);
    }

    @Test
    public void endedPrepaidPlanIsOutdated() {
        // The plan ended on 1 Feb, before today, so no traffic is queried and the statistics keep
        // -1.
        float[] statistics = check(new DataPlan.Builder().startDate(new DateTime(2026, 1, 1, 0, 0))
                .endDate(new DateTime(2026, 2, 1, 0, 0)).limit(100).build());

        assertEquals(java.util.Collections.singletonList("outdated"), events);
        assertArrayEquals(new float[]{-1, -1}, statistics, 0f);
        assertEquals(0, TestNetworkStats.DEVICE_QUERIES.size());
    }
}
