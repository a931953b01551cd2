package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.DeviceSettings;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListFragment;
import org.privoto.devicepolicycontroller.ui.appusage.AppUsageFragment;
import org.privoto.devicepolicycontroller.ui.datamanager.DataUsageFragment;
import org.privoto.devicepolicycontroller.ui.dataplan.DataPlanFragment;
import org.privoto.devicepolicycontroller.ui.files.EnterpriseFileListFragment;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.logs.UploadLogActivity;
import org.privoto.devicepolicycontroller.ui.messages.MessagesFragment;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseActivity;
import org.privoto.devicepolicycontroller.ui.sync.StatusFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Home as the setup wizard opens it: the drawer's rows, the navigation extras that notifications
 * and other screens send, and the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private App app;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a Home opened with no navigation extra, as the setup wizard opens
        // it.
        Screens.forgetEarlierTestsApp();
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);
        controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntentFromExtras(app, null)).setup();
        home = controller.get();
        // Fragment transactions run on the main looper, so the first screen exists only after
        // this.
        idle();
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        // With no extra, Home shows the data manager first.
        assertScreen(DataUsageFragment.class, R.string.nav_data_manager);
        ListView drawer = (ListView) home.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        // These two arrays run in step, and their index is the drawer position, so their order
        // must follow the drawer's rows.
        Class<?>[] screens = {DataUsageFragment.class, AppUsageFragment.class,
                EnterpriseAppListFragment.class, EnterpriseFileListFragment.class,
                MessagesFragment.class, StatusFragment.class};
        int[] titles = {R.string.nav_data_manager, R.string.nav_app_usage, R.string.nav_enterprise_apps,
                R.string.nav_enterprise_files, R.string.nav_messages_center, R.string.nav_status};
        // This walks backwards so every click leaves the screen shown. Position 0 comes last,
        // because clicking it first would reopen the screen already shown and prove nothing.
        for (int position = screens.length - 1; position >= 0; position--) {
            shadowOf(drawer).performItemClick(position);
            idle();
            assertScreen(screens[position], titles[position]);
        }
    }

    @Test
    public void navigationExtrasSwitchTheScreen() {
        String[] tags = {HomeActivity.TAG_MESSAGES_FRAG, HomeActivity.TAG_SYNC_FRAG,
                HomeActivity.TAG_ENTERPRISE_APPS_FRAG, HomeActivity.TAG_DATA_PLAN_FRAG};
        Class<?>[] screens = {MessagesFragment.class, StatusFragment.class,
                EnterpriseAppListFragment.class, DataPlanFragment.class};
        int[] titles = {R.string.nav_messages_center, R.string.nav_status, R.string.nav_enterprise_apps,
                R.string.nav_data_plan};
        // Each extra reaches the running Home through newIntent, as a notification does when Home
        // is already open.
        for (int i = 0; i < tags.length; i++) {
            controller.newIntent(HomeActivity.createNavigationIntent(app, tags[i]));
            idle();
            assertScreen(screens[i], titles[i]);
        }
    }

    @Test
    public void aScreenChosenAfterANavigationExtraStaysWhenHomeComesBack() {
        // The navigation extra stays on the activity's intent. The later drawer choice must win
        // when Home comes back, so the assertion expects Status, not Messages.
        controller.newIntent(HomeActivity.createNavigationIntent(app, HomeActivity.TAG_MESSAGES_FRAG));
        idle();
        ListView drawer = (ListView) home.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        shadowOf(drawer).performItemClick(HomeActivity.NAV_STATUS);
        idle();

        controller.pause().stop().restart().start().resume();
        idle();
        assertScreen(StatusFragment.class, R.string.nav_status);
    }

    @Test
    public void menuItemsDoTheirWork() {
        SharedPreferences prefs = App.getSharedPreferences(app);
        // Any stored day will do; resetting the sync removes the key altogether.
        prefs.edit().putLong("sync_last_packed_day", 20000L).commit();
        shadowOf(home).clickMenuItem(R.id.action_reset_sync);
        assertFalse(prefs.contains("sync_last_packed_day"));

        // The first password is wrong and leaves uninstalling off; only the second entry turns it
        // on.
        shadowOf(home).clickMenuItem(R.id.action_dev_options);
        enterDevPassword("dev options");
        assertFalse(uninstallAllowed());
        shadowOf(home).clickMenuItem(R.id.action_dev_options);
        enterDevPassword("DEV_OPTIONS_PASSWORD");
        assertTrue(uninstallAllowed());

        shadowOf(home).clickMenuItem(R.id.action_manuall_enroll);
        Intent enroll = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectEnterpriseActivity.class.getName(), enroll.getComponent().getClassName());
        // The extra's key is spelled "manuall_enroll", as the app reads it.
        assertTrue(enroll.getBooleanExtra("manuall_enroll", false));

        shadowOf(home).clickMenuItem(R.id.action_upload_logs);
        assertEquals(UploadLogActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.action_privacy_policy);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.vendor.example/terms/latest/privacy", policy.getDataString());
    }

    /**
     * The dialog must already be showing. The idle afterwards lets the positive button's work
     * finish before the settings are read.
     */
    private void enterDevPassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_input)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * This is false while no device settings are stored. Otherwise it reads the Gson JSON kept
     * under "device_settings" in the private "device_settings" file.
     */
    private boolean uninstallAllowed() {
        String json = app.getSharedPreferences("device_settings", 0).getString("device_settings", null);
        return json != null && new Gson().fromJson(json, DeviceSettings.class).isUninstallAllowed();
    }

    /**
     * The class alone is not enough: the fragment must also be added, and Home's title must follow
     * the screen.
     */
    private void assertScreen(Class<?> screen, int title) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container_mainContent);
        assertEquals(screen, shown.getClass());
        assertTrue(shown.isAdded());
        assertEquals(app.getString(title), String.valueOf(home.getTitle()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
