/*
 * Hosts the app's main screens in one container and switches among them from the navigation
 * drawer, the options menu, DataUsageFragment callbacks and navigation intents.
 * onNavigationDrawerItemSelected maps drawer positions to fragment tags. showFragment creates the
 * fragment for a tag, sets the title and replaces the container, unless a fragment with that tag
 * is already attached. A KEY_NAVIGATION_ITEM extra, built by the two static factories, is applied
 * in onNewIntent and on each onPostResume and then removed. Each creation of the activity also
 * starts an immediate sync job.
 */
package org.privoto.devicepolicycontroller.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListFragment;
import org.privoto.devicepolicycontroller.ui.appusage.AppUsageFragment;
import org.privoto.devicepolicycontroller.ui.base.BaseActivity;
import org.privoto.devicepolicycontroller.ui.datamanager.DataUsageFragment;
import org.privoto.devicepolicycontroller.ui.dataplan.DataPlanFragment;
import org.privoto.devicepolicycontroller.ui.files.EnterpriseFileListFragment;
import org.privoto.devicepolicycontroller.ui.logs.UploadLogActivity;
import org.privoto.devicepolicycontroller.ui.messages.MessagesFragment;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseActivity;
import org.privoto.devicepolicycontroller.ui.sync.StatusFragment;
import org.privoto.devicepolicycontroller.ui.util.DevOptions;

public class HomeActivity extends BaseActivity
                          implements NavigationDrawerFragment.NavigationDrawerCallbacks,
                                     DataUsageFragment.FragmentInteraction {

    /**
     * Each tag serves twice: as the fragment's tag in the FragmentManager and as a value of the
     * navigation extra.
     */
    public static final String TAG_DATA_USAGE_FRAG = "DataUsageFragment";
    public static final String TAG_ENTERPRISE_APPS_FRAG = "EnterpriseAppsFrag";
    public static final String TAG_ENTERPRISE_FILES_FRAG = "EnterpriseFilesFrag";
    public static final String TAG_APP_BLOCKER_FRAG = "AppBlockerFragment";
    public static final String TAG_APP_TIME_USAGE_FRAG = "AppUsageFrag";
    public static final String TAG_DATA_PLAN_FRAG = "DataPlanFrag";
    public static final String TAG_MESSAGES_FRAG = "MessagesFragment";
    public static final String TAG_SYNC_FRAG = "SyncFragment";

    /**
     * Source retention only. The StringDef lets lint check the strings passed as a NavigationItem;
     * nothing is checked at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TAG_DATA_USAGE_FRAG, TAG_ENTERPRISE_APPS_FRAG, TAG_ENTERPRISE_FILES_FRAG,
            TAG_APP_BLOCKER_FRAG, TAG_APP_TIME_USAGE_FRAG, TAG_DATA_PLAN_FRAG,
            TAG_MESSAGES_FRAG, TAG_SYNC_FRAG})
    public @interface NavigationItem {}

    /**
     * The same key is used in an incoming Bundle and in the Intent extras.
     */
    private static final String KEY_NAVIGATION_ITEM = "navigation_item";

    /**
     * These are the values selectItem receives and onNavigationDrawerItemSelected switches on.
     */
    public static final int NAV_DATA_MANGER = 0;
    public static final int NAV_APP_TIME_USAGE = 1;
    public static final int NAV_ENTERPRISE_APPS = 2;
    public static final int NAV_ENTERPRISE_FILES = 3;
    public static final int NAV_MESSAGES = 4;
    public static final int NAV_STATUS = 5;

    /**
     * Set by inject in onCreate. Only the reset-sync menu action uses it.
     */
    @Inject
    SyncHandler mSyncHandler;
    /**
     * Passed to the developer options dialog built from the menu.
     */
    @Inject
    DeviceAdministration mAdmin;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Both injected fields are set here, before any menu action can run.
        App.getAppComponent(this).inject(this);

        // Taken from the layout just inflated rather than added in code, so setUp can be called on
        // it right away.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                findViewById(R.id.drawer_layout), toolbar);
        // Only on first creation. After recreation the FragmentManager restores the shown fragment
        // itself, and showFragment would skip that tag anyway.
        if (savedInstanceState == null) {
            mNavigationDrawerFragment.selectItem(NAV_DATA_MANGER);
        }
        // Runs on every creation, including each recreation after a configuration change.
        SyncJob.runImmediateJob();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // getIntent() is the latest intent (onNewIntent sets it). handleIntent removes the
        // navigation extra it applies, so a later resume keeps the screen the user chose since.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // onNewIntent runs before the following resume, so this call applies the extra and the
        // onPostResume call then finds it gone.
        handleIntent(intent);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Any position outside these six reaches default and changes nothing.
        switch (position) {
            case NAV_DATA_MANGER:
                showFragment(TAG_DATA_USAGE_FRAG);
                break;
            case NAV_APP_TIME_USAGE:
                showFragment(TAG_APP_TIME_USAGE_FRAG);
                break;
            case NAV_ENTERPRISE_APPS:
                showFragment(TAG_ENTERPRISE_APPS_FRAG);
                break;
            case NAV_ENTERPRISE_FILES:
                showFragment(TAG_ENTERPRISE_FILES_FRAG);
                break;
            case NAV_MESSAGES:
                showFragment(TAG_MESSAGES_FRAG);
                break;
            case NAV_STATUS:
                showFragment(TAG_SYNC_FRAG);
                break;

            default:
                break;
        }
    }

    private void handleIntent(Intent intent) {
        if (intent.hasExtra(KEY_NAVIGATION_ITEM)) {
            @NavigationItem
            String screen = intent.getStringExtra(KEY_NAVIGATION_ITEM);

            // Only these five tags switch screens. Any other value, including the files and app
            // usage tags, leaves the current screen unchanged. The data plan has no drawer position.
            switch (screen) {

                case TAG_DATA_USAGE_FRAG:
                    // Drawer screens go through selectItem rather than straight to showFragment.
                    mNavigationDrawerFragment.selectItem(NAV_DATA_MANGER);
                    break;
                case TAG_MESSAGES_FRAG:
                    mNavigationDrawerFragment.selectItem(NAV_MESSAGES);
                    break;
                case TAG_SYNC_FRAG:
                    mNavigationDrawerFragment.selectItem(NAV_STATUS);
                    break;
                case TAG_ENTERPRISE_APPS_FRAG:
                    mNavigationDrawerFragment.selectItem(NAV_ENTERPRISE_APPS);
                    break;
                case TAG_DATA_PLAN_FRAG:
                    showFragment(TAG_DATA_PLAN_FRAG);
                    break;
            }
            // Removed whatever the value, including one that matched no case, so an unmatched
            // value is not looked at again.
            intent.removeExtra(KEY_NAVIGATION_ITEM);
        }
    }

    @Override
    public void onSyncTabClicked() {
        // The sync tab in DataUsageFragment leads to the status screen through the drawer, like a
        // drawer tap.
        mNavigationDrawerFragment.selectItem(NAV_STATUS);
    }

    @Override
    public void onSetDataPlanBtnClicked() {
        showFragment(TAG_DATA_PLAN_FRAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reset_sync) {
            // Only the sync dates are reset here; nothing on the screen is refreshed by this call.
            mSyncHandler.resetSyncDates();
        } else if (item.getItemId() == R.id.action_dev_options) {
            DevOptions.buildDialog(this, mAdmin).show();

        } else if (item.getItemId() == R.id.action_manuall_enroll) {
            ConnectEnterpriseActivity.startActivityManualEnroll(this);

        } else if (item.getItemId() == R.id.action_upload_logs) {
            UploadLogActivity.startActivity(this);
        } else if (item.getItemId() == R.id.action_privacy_policy) {
            // ACTION_VIEW on a web address lets the system pick a handler. If none is installed,
            // startActivity throws, and the catch below ignores it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.vendor.example/terms/latest/privacy"));
            try {
                startActivity(intent);
            } catch (Exception e) {
                // No big deal if URL couldn't be loaded
            }
        }
        // Every item, handled or not, counts as consumed, so no item reaches the superclass
        // handler.
        return true;
    }

    private void showFragment(@NavigationItem String tag) {
        final FragmentManager fragMan = getSupportFragmentManager();

        // Since replace runs without a back stack, the previous screen's fragment is removed, so a
        // found tag means that screen is the one already in the container. The title is left alone
        // too.
        if (fragMan.findFragmentByTag(tag) != null) {
            // Fragment already associated with this activity
            return;
        }

        Fragment frag;
        switch (tag) {
            case TAG_DATA_USAGE_FRAG:
                setTitle(R.string.nav_data_manager);
                frag = DataUsageFragment.newInstance();
                break;
            case TAG_MESSAGES_FRAG:
                setTitle(R.string.nav_messages_center);
                frag = MessagesFragment.newInstance();
                break;
            case TAG_SYNC_FRAG:
                setTitle(R.string.nav_status);
                frag = StatusFragment.newInstance();
                break;
            case TAG_DATA_PLAN_FRAG:
                setTitle(R.string.nav_data_plan);
                frag = DataPlanFragment.newInstance();
                break;
            case TAG_APP_TIME_USAGE_FRAG:
                setTitle(R.string.nav_app_usage);
                frag = AppUsageFragment.newInstance();
                break;
            case TAG_ENTERPRISE_APPS_FRAG:
                setTitle(R.string.nav_enterprise_apps);
                frag = EnterpriseAppListFragment.newInstance();
                break;
            case TAG_ENTERPRISE_FILES_FRAG:
                setTitle(R.string.nav_enterprise_files);
                frag = EnterpriseFileListFragment.newInstance();
                break;
            // An unknown tag returns here, with the title and the container unchanged.
            default:
                return;
        }

        // commit is asynchronous, so findFragmentByTag may not see this fragment until the
        // transaction has run. With no addToBackStack, Back does not return to the replaced
        // screen.
        fragMan.beginTransaction()
                .replace(R.id.container_mainContent, frag, tag)
                .commit();
    }

    /**
     * Extract a navigation item dynamically/ flexibly from the supplied extras
     */
    public static Intent createNavigationIntentFromExtras(Context context,
                                                          @Nullable Bundle extras) {
        // Only the navigation extra is copied; all other keys in extras are dropped.
        Intent intent = new Intent(context, HomeActivity.class);
        if (extras != null && extras.containsKey(KEY_NAVIGATION_ITEM)) {
            intent.putExtra(KEY_NAVIGATION_ITEM, extras.getString(KEY_NAVIGATION_ITEM));
        }
        return intent;
    }

    /**
     * handleIntent acts only on the data usage, messages, sync, enterprise apps and data plan
     * tags. Other tags open the activity without switching screens.
     */
    public static Intent createNavigationIntent(Context context, @NavigationItem String screenTag) {
        // The tag is put in unconditionally, so the extra is always present when the activity
        // reads the intent.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(KEY_NAVIGATION_ITEM, screenTag);
        return intent;
    }
}
