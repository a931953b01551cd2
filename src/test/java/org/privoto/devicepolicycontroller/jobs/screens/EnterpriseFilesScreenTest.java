package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.row;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Enterprise files, opened from Home's drawer: the list comes from the EMM stand-in, a tap
 * schedules the download, and the finished download opens in a viewer of the user's choice; a
 * download that is refused shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseFilesScreenTest {

    @Test
    public void listsDownloadsAndOpensTheServersFiles() throws Exception {
        // The view model factory and the file provider still point at an earlier test's App until
        // this runs, so it comes before anything that opens a screen.
        Screens.forgetEarlierTestsApp();
        Screens.downloadsInExternalStorage();
        EmmServer.start();
        // The second document's name climbs out of its folder; the test expects its download to be
        // refused and never scheduled.
        EmmServer.reset("{\"documents\": ["
                + "{\"file_path\": \"/files/handbook.pdf\", \"name\": \"Handbook\"},"
                + "{\"file_path\": \"/files/escape.pdf\", \"name\": \"../../escape\"}]}");
        App app = (App) RuntimeEnvironment.getApplication();
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntentFromExtras(app, null)).setup().get();
        ListView drawer = (ListView) home.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        shadowOf(drawer).performItemClick(HomeActivity.NAV_ENTERPRISE_FILES);
        Screens.idle();
        RecyclerView list = home.findViewById(R.id.rv_list);
        // The list arrives from the server off the main looper, so one idle is not enough. A row's
        // label is the name plus the file's extension: "Handbook" at "/files/handbook.pdf" shows
        // "Handbook.pdf".
        EmmServer.waitUntil("file list", () -> row(list, R.id.tv_fileLabel, "Handbook.pdf") != null);

        row(list, R.id.tv_fileLabel, "Handbook.pdf").performClick();
        // The download URL is the server's base joined with file_path. Nothing opens until the
        // download completes.
        assertEquals("https://emm.example/files/handbook.pdf", Screens.onlyDownloadUrl());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Robolectric's download manager fetches nothing, so the test writes the finished file
        // itself before announcing the completion.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Handbook.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.0".getBytes());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Screens.idle();

        // The viewer comes through a chooser that wraps ACTION_VIEW, so the user picks the app.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://org.privoto.devicepolicycontroller.fileprovider/downloads/Handbook.pdf",
                view.getDataString());

        // The refusal shows a toast, and the download manager still holds only the handbook's
        // request, since onlyDownloadUrl fails on any second one.
        row(list, R.id.tv_fileLabel, "../../escape.pdf").performClick();
        assertEquals("Downloading ../../escape.pdf failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://emm.example/files/handbook.pdf", Screens.onlyDownloadUrl());
    }
}
