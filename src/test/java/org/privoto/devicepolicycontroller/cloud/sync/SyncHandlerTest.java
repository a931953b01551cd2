package org.privoto.devicepolicycontroller.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules around a sync (the SyncHandler of the app's component, against the EMM stand-in):
 * a refused device sync fails the whole sync, and a periodic sync right after a successful one
 * is skipped while an immediate one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncHandlerTest {

    private App app;
    private SyncHandler syncHandler;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        // The device is registered under the seeded id, so the server accepts its syncs.
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        // Recording must start before the first sync, or awaitEverySyncEnd could miss its end.
        progress = SystemJobs.recordSyncProgress(app);

        // The handler is taken from an injected SyncJob, so it is the app component's own instance
        // and not a separately built one.
        SyncJob job = new SyncJob();
        App.getAppComponent(app).inject(job);
        syncHandler = job.syncHandler;
    }

    @Test
    public void aRefusedDeviceSyncFailsTheSyncAndSendsNothingElse() throws Exception {
        EmmServer.fail("/m/device_sync/", 1);

        syncAndWait(true);

        assertFalse(syncHandler.isLastSyncSuccess());
        // -1 means no successful sync has been recorded.
        assertEquals(-1L, syncHandler.getLastSuccessfulSyncDate());
        assertEquals(0, EmmServer.received("/m/device_apps/").size()
                + EmmServer.received("/m/update_sync_data/").size());
    }

    @Test
    public void onlyAnImmediateSyncRunsRightAfterASuccessfulOne() throws Exception {
        syncAndWait(true);
        assertTrue(syncHandler.isLastSyncSuccess());

        // The non-immediate call returns without starting a sync, so device_sync stays at one
        // request.
        syncHandler.syncUser();
        assertFalse(syncHandler.isSyncInProgress());
        assertEquals(1, EmmServer.received("/m/device_sync/").size());

        syncAndWait(true);
        assertEquals(2, EmmServer.received("/m/device_sync/").size());
    }

    /**
     * Blocks until the recorded progress shows every started sync has ended.
     */
    private void syncAndWait(boolean immediate) throws InterruptedException {
        syncHandler.syncUser(immediate);
        SystemJobs.awaitEverySyncEnd(app, progress);
    }
}
