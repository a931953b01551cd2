package org.privoto.devicepolicycontroller.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync status screen's texts follow the state of the sync: a sync started with
 * "Sync now" that the EMM stand-in accepts, and one it refuses after an earlier success.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncStatusViewModelTest {

    private App app;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        progress = SystemJobs.recordSyncProgress(app);
    }

    @After
    public void tearDown() throws Exception {
        SystemJobs.awaitEverySyncEnd(app, progress);
    }

    @Test
    public void syncNowShowsTheSuccessThenAFailureWithTheLastSuccess() throws Exception {
        SyncStatusViewModel vm = new SyncStatusViewModel(app);
        String today = DateTimeFormat.forPattern("MMMM dd, yyyy").withLocale(Locale.US)
                .print(DateTime.now());

        vm.onSyncNowClicked();
        EmmServer.waitUntil("successful sync", () ->
                app.getString(R.string.successful_sync).equals(vm.getPrimarySyncLabel().getValue()));
        assertTrue(vm.getPrimarySyncDateText().getValue().startsWith(today));
        assertNull(vm.getSecondarySyncLabel().getValue());
        assertEquals(Integer.valueOf(R.drawable.ic_sync), vm.getSyncStatusIcon().getValue());

        EmmServer.fail("/m/device_sync/", 1);
        vm.onSyncNowClicked();
        EmmServer.waitUntil("failed sync", () ->
                app.getString(R.string.failed_sync).equals(vm.getPrimarySyncLabel().getValue()));
        assertEquals(Integer.valueOf(R.drawable.alert), vm.getSyncStatusIcon().getValue());
        assertEquals(app.getString(R.string.last_successful_sync), vm.getSecondarySyncLabel().getValue());
        assertNotNull(vm.getSecondarySyncDateText().getValue());
        assertEquals(Boolean.FALSE, vm.getSyncInProgress().getValue());
    }
}
