package org.privoto.devicepolicycontroller.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.LocationEntity;
import org.privoto.devicepolicycontroller.data.model.SyncChunkEntity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Data sync: the stored parts wait in upload order until each is accepted, and the GPS points are
 * read per day and dropped once their days are done.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataDaoTest {

    private DPCDatabase db;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPCDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void pendingChunksComeOldestDayAndPartFirstUntilDeleted() {
        SyncChunkDao dao = db.syncChunkDao();
        // Inserted out of order to show that getAll sorts by day, then by part.
        dao.insertAll(Arrays.asList(
                new SyncChunkEntity(2000L, 1, "day2-part1"),
                new SyncChunkEntity(1000L, 2, "day1-part2"),
                new SyncChunkEntity(1000L, 1, "day1-part1")));
        // A rebuilt part replaces the stored one.
        dao.insertAll(Arrays.asList(new SyncChunkEntity(1000L, 2, "day1-part2-new")));

        // Day and part identify a chunk. The rebuilt payload takes the place of the old one.
        assertEquals(Arrays.asList("day1-part1", "day1-part2-new", "day2-part1"), payloads(dao.getAll()));

        // Deletion matches on day and part only, so the payload text does not matter.
        dao.delete(new SyncChunkEntity(1000L, 1, "ignored"));
        assertEquals(Arrays.asList("day1-part2-new", "day2-part1"), payloads(dao.getAll()));

        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void locationsAreReadPerDayAndDroppedBeforeADate() {
        LocationDao dao = db.locationDao();
        dao.insert(new LocationEntity(999L, 1.0, 1.0));
        dao.insert(new LocationEntity(1000L, 2.0, 2.0));
        dao.insert(new LocationEntity(1500L, 3.0, 3.0));
        dao.insert(new LocationEntity(2000L, 4.0, 4.0));

        // The start is inclusive and the end exclusive: 999 and 2000 are left out.
        List<LocationEntity> day = dao.getLocationsForInterval(1000L, 2000L);
        assertEquals(2, day.size());
        assertEquals(1000L, day.get(0).getDate());
        assertEquals(2.0, day.get(0).getLatitude(), 0.0);
        assertEquals(1500L, day.get(1).getDate());

        // The bound is strict: 1500 is kept, while 999 and 1000 are removed.
        dao.deleteOlderThan(1500L);
        // Long.MAX_VALUE as the end reads every remaining point.
        List<LocationEntity> left = dao.getLocationsForInterval(0L, Long.MAX_VALUE);
        assertEquals(2, left.size());
        assertEquals(1500L, left.get(0).getDate());
    }

    private static List<String> payloads(List<SyncChunkEntity> chunks) {
        String[] payloads = new String[chunks.size()];
        for (int i = 0; i < payloads.length; i++) {
            payloads[i] = chunks.get(i).getPayload();
        }
        return Arrays.asList(payloads);
    }
}
