package org.privoto.devicepolicycontroller.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserRegistrationManager;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules around a sync (the SyncHandler of the app's component, against the EMM stand-in):
 * a refused device sync fails the whole sync, and a periodic sync right after a successful one
 * is skipped while an immediate one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncHandlerTest {

    private SyncHandler syncHandler;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("device_configuration", Context.MODE_PRIVATE);
        // The registration's cached id goes too, so the stored one is used.
        ReflectionHelpers.setStaticField(UserRegistrationManager.class, "mCurrentUserEmmID", null);
        prefs.edit().putString("emm_id", EmmServer.SEEDED_EMM_ID).commit();

        SyncJob job = new SyncJob();
        App.getAppComponent(app).inject(job);
        syncHandler = job.syncHandler;
    }

    @Test
    public void aRefusedDeviceSyncFailsTheSyncAndSendsNothingElse() throws Exception {
        EmmServer.fail("/m/device_sync/", 500, null, 1);

        syncAndWait(true);

        assertFalse(syncHandler.isLastSyncSuccess());
        assertEquals(-1L, syncHandler.getLastSuccessfulSyncDate());
        assertEquals(0, EmmServer.received("/m/device_apps/").size()
                + EmmServer.received("/m/update_sync_data/").size());
    }

    @Test
    public void onlyAnImmediateSyncRunsRightAfterASuccessfulOne() throws Exception {
        syncAndWait(true);
        assertTrue(syncHandler.isLastSyncSuccess());

        syncHandler.syncUser();
        assertFalse(syncHandler.isSyncInProgress());
        assertEquals(1, EmmServer.received("/m/device_sync/").size());

        syncAndWait(true);
        assertEquals(2, EmmServer.received("/m/device_sync/").size());
    }

    private void syncAndWait(boolean immediate) throws InterruptedException {
        long before = syncHandler.getLastSyncDate();
        syncHandler.syncUser(immediate);
        EmmServer.waitUntil("sync end", () -> !syncHandler.isSyncInProgress()
                && syncHandler.getLastSyncDate() != before);
    }
}
