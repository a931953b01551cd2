package org.privoto.devicepolicycontroller.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Enterprise app and file stores: each server list replaces the stored one (deleteAll, then
 * insertAll), and the stored list is what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseStoreDaoTest {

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
    public void appListReplacesTheStoredApps() {
        EnterpriseAppDao dao = db.enterpriseAppDao();
        dao.insertAll(Arrays.asList(app("com.example.a", 1), app("com.example.b", 1)));

        // Replacing is deleteAll followed by insertAll. insertAll alone would keep com.example.a.
        dao.deleteAll();
        dao.insertAll(Arrays.asList(app("com.example.b", 2), app("com.example.c", 1)));

        List<EnterpriseApp> apps = dao.getApps();
        assertEquals(2, apps.size());
        // getApps has no asserted order, so the rows are checked by package name.
        for (EnterpriseApp app : apps) {
            assertNotEquals("com.example.a", app.getPackageName());
            if (app.getPackageName().equals("com.example.b")) {
                assertEquals(2, app.getVersionCode());
                assertEquals("2.0", app.getVersionName());
                assertEquals("/apps/com.example.b.apk", app.getUrlPath());
            }
        }
    }

    @Test
    public void fileListReplacesTheStoredFilesWithNewIds() {
        EnterpriseFileDao dao = db.enterpriseFileDao();
        dao.insertAll(Arrays.asList(file("handbook.pdf"), file("rules.pdf")));

        List<EnterpriseFile> first = dao.getFiles();
        assertEquals(2, first.size());
        // Both files were inserted with id 0 and came back with distinct positive ids, so the
        // database assigns them.
        assertTrue(first.get(0).getId() > 0);
        assertNotEquals(first.get(0).getId(), first.get(1).getId());

        dao.deleteAll();
        dao.insertAll(Collections.singletonList(file("new.pdf")));

        List<EnterpriseFile> files = dao.getFiles();
        assertEquals(1, files.size());
        assertEquals("new.pdf", files.get(0).getName());
        assertEquals("/docs/new.pdf", files.get(0).getUrlPath());
    }

    private static EnterpriseApp app(String packageName, int versionCode) {
        // The version name is derived from the code. For example, versionCode 2 gives "2.0" and
        // the path "/apps/com.example.b.apk".
        return new EnterpriseApp(packageName, "/apps/" + packageName + ".apk", packageName, null,
                21, versionCode + ".0", versionCode);
    }

    private static EnterpriseFile file(String name) {
        // Id 0 lets the database choose the id.
        return new EnterpriseFile(0, "/docs/" + name, name, null);
    }
}
