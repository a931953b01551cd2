package org.privoto.devicepolicycontroller.ui.files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.screens.Screens;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The enterprise files screen downloads a tapped file; another download finishing meanwhile
 * neither opens nor downloads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseFilesTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        // The seeded emm id is one the server knows, so it answers with a file list.
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        // The permission is granted beforehand, so the tap leads straight to one download request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.forgetEarlierTestsApp();
    }

    @Test
    public void anotherDownloadFinishingDoesNotDownloadTheTappedFileAgain() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onNavigationDrawerItemSelected(HomeActivity.NAV_ENTERPRISE_FILES);
        RecyclerView files = waitForList(home);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        files.getChildAt(0).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // Some other download completes while the tapped file is still on its way.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling delivers the broadcast to the receivers registered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Still one request: the unrelated completion did not enqueue the tapped file again.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    private static RecyclerView waitForList(HomeActivity home) throws InterruptedException {
        // The list view may not exist until the fragment has its view. Its rows arrive only after
        // Retrofit's callback has run on the main looper.
        EmmServer.waitUntil("file list", () -> home.findViewById(R.id.rv_list) != null
                && !Screens.rows(home.findViewById(R.id.rv_list)).isEmpty());
        return home.findViewById(R.id.rv_list);
    }
}
