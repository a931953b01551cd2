package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.idle;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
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
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Sync status, opened by Home's navigation extra: the device's name, owner and mode, "Not synced
 * yet", then "Sync now" shows the sync's steps and progress and ends with the last sync's date.
 * A recreated screen keeps one network listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncStatusScreenTest {

    @Test
    public void syncNowShowsItsProgressThenTheLastSync() throws Exception {
        Screens.forgetEarlierTestsApp();
        EmmServer.start();
        EmmServer.reset();
        App app = (App) RuntimeEnvironment.getApplication();
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        // The screen reads these two keys for the device's name and owner.
        App.getSharedPreferences(app).edit().putString("device_name", "Field phone 7")
                .putString("owner_email", "kim@corp.example").commit();
        // These are kept so the test can wait for every sync to end before checking the results.
        List<Intent> syncs = SystemJobs.recordSyncProgress(app);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntent(app, HomeActivity.TAG_SYNC_FRAG)).setup().get();
        idle();
        assertEquals("Field phone 7", text(home, R.id.tv_deviceName));
        assertEquals("kim@corp.example", text(home, R.id.tv_ownerEmail));
        assertEquals(app.getString(R.string.device_admin_txt), text(home, R.id.tv_deviceMode));
        // Before any sync, the primary text says the device is not synced yet.
        assertEquals(app.getString(R.string.init_sync_status_msg), text(home, R.id.tv_syncStatusPrimaryTxt));

        // What the progress line shows while the sync runs.
        List<String> steps = new ArrayList<>();
        View progress = home.findViewById(R.id.container_syncProgress);
        View syncNow = home.findViewById(R.id.btn_syncNow);
        ((TextView) home.findViewById(R.id.tv_syncProgress)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (progress.getVisibility() == View.VISIBLE && syncNow.getVisibility() != View.VISIBLE) {
                    steps.add(text(home, R.id.tv_syncStatus) + " " + s);
                }
            }
        });

        syncNow.performClick();
        String succeeded = app.getString(R.string.successful_sync);
        // The label changes before the sync's work is over, so the test also waits for every sync
        // to end before asserting.
        EmmServer.waitUntil("sync result", () -> succeeded.equals(text(home, R.id.tv_syncStatusPrimaryLabel)));
        SystemJobs.awaitEverySyncEnd(app, syncs);

        // The recorded steps are the failure message.
        assertTrue(String.valueOf(steps),
                steps.contains(app.getString(R.string.sync_progress_device_info) + " 10 %"));
        // The last sync starts with today's date in US English, with the full month name and a
        // two-digit day.
        assertTrue(text(home, R.id.tv_syncStatusPrimaryTxt).startsWith(
                DateTimeFormat.forPattern("MMMM dd, yyyy").withLocale(Locale.US).print(DateTime.now())));
        assertEquals(View.VISIBLE, syncNow.getVisibility());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // Exactly one sync request reaches the server.
        assertEquals(1, EmmServer.received("/m/device_sync/").size());
    }

    @Test
    public void aRecreatedScreenListensForTheNetworkOnce() {
        Screens.forgetEarlierTestsApp();
        App app = (App) RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntent(app, HomeActivity.TAG_SYNC_FRAG)).setup();
        idle();
        ShadowConnectivityManager network =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // This is the count after the first setup. Recreating the screen must drop the old
        // listener, so the count stays the same.
        int listening = network.getNetworkCallbacks().size();

        controller.recreate();
        idle();
        assertEquals(listening, network.getNetworkCallbacks().size());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
