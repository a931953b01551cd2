package org.privoto.devicepolicycontroller.data.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.data.model.TrafficEntity;
import org.privoto.devicepolicycontroller.data.model.TrafficSummaryEntity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Traffic collection: one row per day and app, read back by day and by app, and the daily
 * summaries the legacy backup starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficDaoTest {

    /**
     * Any time of day maps to that day's id. Times on 1 and 2 March give two distinct ids, and
     * DAY_2 + 1 below matches no stored day.
     */
    private static final long DAY_1 = TrafficEntity.parseEntityIdForDay(new DateTime(2020, 3, 1, 15, 30));
    private static final long DAY_2 = TrafficEntity.parseEntityIdForDay(new DateTime(2020, 3, 2, 8, 0));

    private DPCDatabase db;
    private TrafficDao dao;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPCDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = db.trafficDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void rowsAreKeptPerDayAndApp() {
        dao.insert(row(DAY_1, "com.example.a", 100));
        dao.insert(row(DAY_1, "com.example.b", 200));
        dao.insert(row(DAY_2, "com.example.a", 300));
        // A later sample of the same day and app replaces the earlier one.
        dao.insert(row(DAY_1, "com.example.a", 150));
        // The legacy copy never overwrites a stored row.
        assertEquals(-1L, dao.insertIfNotFound(row(DAY_1, "com.example.a", 999)));

        List<TrafficEntity> appDay = dao.getTrafficForDayForApp(DAY_1, "com.example.a");
        assertEquals(1, appDay.size());
        // 150 comes from the later sample, not the first 100.
        assertEquals(150L, appDay.get(0).getApplicationTraffic().getMobileReceivedBytes());
        // The name passed in row() is stored with the row and read back.
        assertEquals("Example com.example.a", appDay.get(0).getApplicationTraffic().getApplicationName());

        assertEquals(2, dao.getTrafficForDay(DAY_1).size());
        assertEquals(1, dao.getTrafficForDay(DAY_2).size());
        // The end bound is inclusive: DAY_2's row is returned, and it comes first.
        List<TrafficEntity> latestFirst = dao.getTrafficForIntervalOrderByLatest(DAY_1, DAY_2);
        assertEquals(3, latestFirst.size());
        assertEquals(DAY_2, latestFirst.get(0).getDate());
    }

    @Test
    public void firstRecordDateComesFromTheOldestSummary() {
        // An empty table gives an empty array, not null.
        assertArrayEquals(new long[0], dao.getFirstTrafficRecordDate());

        // The newest summary is inserted first, so the oldest is found by date, not by insert
        // order.
        dao.insert(new TrafficSummaryEntity(DAY_2, 1, 2, 3, 4));
        dao.insert(new TrafficSummaryEntity(DAY_1, 5, 6, 7, 8));

        assertArrayEquals(new long[]{DAY_1}, dao.getFirstTrafficRecordDate());
        assertEquals(5L, dao.getTrafficSummaryForDay(DAY_1).getRxTotal());
        // A day with no summary gives null.
        assertNull(dao.getTrafficSummaryForDay(DAY_2 + 1));
    }

    private static TrafficEntity row(long day, String packageName, long mobileReceived) {
        ApplicationTraffic traffic = new ApplicationTraffic(packageName, "Example " + packageName,
                mobileReceived, 0, mobileReceived, 0, 0, 0, 0.5);
        return new TrafficEntity(day, packageName, traffic);
    }
}
