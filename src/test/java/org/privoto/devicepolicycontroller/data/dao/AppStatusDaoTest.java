package org.privoto.devicepolicycontroller.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App-status upload: the rows the sync reads as installed or deleted, and the synced mark that
 * takes them out of the next upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStatusDaoTest {

    private DPCDatabase db;
    private AppStatusDao dao;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPCDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = db.statusDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void pendingRowsSplitIntoInstalledAndDeleted() {
        // A row whose last constructor argument is true, like com.example.uploaded, is left out of
        // every ForSync list.
        dao.insert(new ApplicationStatus("com.example.installed", "1.0", 1, 100L, true, false));
        dao.insert(ApplicationStatus.newDeletedApp("com.example.removed"));
        dao.insert(new ApplicationStatus("com.example.uploaded", "2.0", 2, 100L, true, true));

        assertEquals(Collections.singletonList("com.example.installed"),
                names(dao.findAllInstalledForSync()));
        assertEquals(Collections.singletonList("com.example.removed"),
                names(dao.findAllDeletedForSync()));
        // findAllForSync gives installed and deleted rows together in no fixed order, so the list
        // is sorted before comparing.
        List<String> pending = names(dao.findAllForSync());
        Collections.sort(pending);
        assertEquals(2, pending.size());
        assertEquals("com.example.installed", pending.get(0));
        assertEquals("com.example.removed", pending.get(1));
    }

    @Test
    public void reinstallReplacesTheDeletedRowUntilItIsMarkedSynced() {
        dao.insert(ApplicationStatus.newDeletedApp("com.example.app"));
        // Inserting the same package replaces the deleted row, so there is only one row per
        // package (see the getAll size below).
        dao.insert(new ApplicationStatus("com.example.app", "1.1", 11, 200L, true, false));

        assertTrue(dao.findAllDeletedForSync().isEmpty());
        List<ApplicationStatus> installed = dao.findAllInstalledForSync();
        assertEquals(1, installed.size());
        assertEquals(11, installed.get(0).getVersionCode());

        ApplicationStatus row = dao.find("com.example.app");
        // Marking the row synced and updating it takes the package out of the next upload but
        // keeps the row.
        row.setSynced(true);
        dao.update(row);

        assertTrue(dao.findAllForSync().isEmpty());
        assertTrue(dao.find("com.example.app").isSynced());
        assertEquals(1, dao.getAll().size());
    }

    private static List<String> names(List<ApplicationStatus> rows) {
        List<String> names = new ArrayList<>(rows.size());
        for (ApplicationStatus row : rows) {
            names.add(row.getPackageName());
        }
        return names;
    }
}
