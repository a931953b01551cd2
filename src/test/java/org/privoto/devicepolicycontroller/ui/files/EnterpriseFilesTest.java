package org.privoto.devicepolicycontroller.ui.files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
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
        App.getSharedPreferences(app).edit().putString("emm_id", EmmServer.SEEDED_EMM_ID).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The view model factory keeps the first Application it is given in a static; each test
        // runs a new one, as a new process would.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    private static RecyclerView waitForList(HomeActivity home) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        EmmServer.waitUntil("file list", () -> {
            list[0] = home.findViewById(R.id.rv_list);
            if (list[0] == null) {
                return false;
            }
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1000, 1000);
            return list[0].getChildCount() > 0;
        });
        return list[0];
    }
}
