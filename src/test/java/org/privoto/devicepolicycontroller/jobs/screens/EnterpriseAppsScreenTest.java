package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.idle;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.row;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Enterprise apps, opened by Home's navigation extra: the list comes from the EMM stand-in, a tap
 * schedules the download, a downloaded app asks for unknown sources before it installs, and an
 * installed one opens, with or without its downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseAppsScreenTest {

    private static final String PACKAGE = "org.example.fieldapp";

    private App app;

    @Before
    public void setUp() throws Exception {
        Screens.forgetEarlierTestsApp();
        Screens.downloadsInExternalStorage();
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        // The download is written to external storage, so the permission is granted before Home
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listsDownloadsInstallsAndOpensTheServersApps() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntent(app, HomeActivity.TAG_ENTERPRISE_APPS_FRAG)).setup();
        HomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.rv_list);
        EmmServer.waitUntil("app list", () -> row(list, R.id.tv_appLabel, "Field App") != null);
        // The first app-list request carries the seeded EMM id in its body.
        assertEquals(EmmServer.SEEDED_EMM_ID, EmmServer.received("/m/get_private_apps/").get(0)
                .getAsJsonObject().getAsJsonObject("body").get("emm_id").getAsString());

        row(list, R.id.tv_appLabel, "Field App").performClick();
        // The tap schedules exactly one download, using the URL from the server's list.
        assertEquals("https://emm.example/files/fieldapp.apk", Screens.onlyDownloadUrl());
        EmmServer.waitUntil("download shown",
                () -> row(list, R.id.tv_appLabel, "Downloading Field App") != null);

        // The download manager finishes: the file is in Download/ and it says so.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Field App:v1.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // The completion broadcast makes the list reload and notice the file.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        EmmServer.waitUntil("reloaded list", () -> row(list, R.id.tv_appLabel, "Field App") != null);

        row(list, R.id.tv_appLabel, "Field App").performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(String.format(app.getString(R.string.unknown_source_dialog_msg), "Field App"),
                String.valueOf(shadowOf(dialog).getMessage()));
        // Accepting the dialog sends the user to the unknown-sources setting for this app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(home).getNextStartedActivity().getAction());

        // Installs are now allowed, and the pause and resume stand in for returning from Settings.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        row(list, R.id.tv_appLabel, "Field App").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent install = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The space and colon in the file name are percent-encoded as %20 and %3A in the content
        // URI.
        assertEquals("content://org.privoto.devicepolicycontroller.fileprovider/downloads/Field%20App%3Av1.apk",
                install.getDataString());

        installFieldApp();
        row(list, R.id.tv_appLabel, "Field App").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PACKAGE, open.getComponent().getPackageName());

        // Once installed, the app opens even after its downloaded file is gone.
        assertTrue(apk.delete());
        row(list, R.id.tv_appLabel, "Field App").performClick();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertNotNull("opened, not downloaded again", reopen);
        assertEquals(PACKAGE, reopen.getComponent().getPackageName());
    }

    /**
     * Registers the package and a launcher activity, so a tap on the row resolves to an
     * ACTION_MAIN/CATEGORY_LAUNCHER intent for it.
     */
    private void installFieldApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        // versionCode 1 matches the "v1" in the downloaded file's name.
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(PACKAGE);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = PACKAGE;
        resolve.activityInfo.name = PACKAGE + ".MainActivity";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
    }
}
