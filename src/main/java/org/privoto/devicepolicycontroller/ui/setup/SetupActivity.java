/*
 * Runs the setup screen. It guides the user through granting each device configuration that
 * DeviceAdministration reports as missing, and it moves on to the home screen once none remain.
 * onCreate binds the views, injects the administration object and preferences, shows the intro
 * popup on first run and may hand off to enterprise enrollment. Each onResume either completes
 * setup or rebuilds the rows: granted rows get a checked switch, and missing rows become
 * clickable. A click requests that configuration and, for some rows, starts a
 * SetupConfigItemWatcher whose callback restarts this activity once the grant appears, carrying
 * the screen to open afterwards.
 */
package org.privoto.devicepolicycontroller.ui.setup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceConfiguration;
import org.privoto.devicepolicycontroller.ui.base.BaseActivity;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseActivity;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class SetupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key in the PREF_SETUP preferences file for the flag that setInitialSetupDone writes and
     * isInitialSetupDone reads; it reads as false while absent.
     */
    public static final String KEY_INIT_SETUP_DONE = "init_setup_done";

    public static final String PREF_SETUP = "setup";

    private static final String TAG = "SetupActivity";

    /**
     * Extra under which createIntentWithNavigationExtra stores the intent to open after setup;
     * processIntent and the watcher callback read it back.
     */
    private static final String KEY_NAVIGATIONAL_INTENT = "nav_intent";

    /**
     * Row containers and their switches; getPermissionContainer maps each configuration to one of
     * these rows.
     */
    @BindView(R.id.rl_permissions)
    View mContainerPermissions;
    @BindView(R.id.container_popup)
    View mContainerPopup;
    @BindView(R.id.btn_setup)
    View mBtnSetup;

    @BindView(R.id.sw_permissions)
    SwitchCompat mSwPersmissions;
    @BindView(R.id.rl_gpsProvider)
    View mContainerGPSProvider;
    @BindView(R.id.sw_gpsProvider)
    SwitchCompat mSwGPSProvider;
    @BindView(R.id.rl_dataUsagePermission)
    View mContainerDataUsage;
    @BindView(R.id.sw_dataUsagePermission)
    SwitchCompat mSwDataUsage;
    @BindView(R.id.rl_overlayPermission)
    View mContainerOverlay;
    @BindView(R.id.sw_overlayPermission)
    SwitchCompat mSwOverlay;
    @BindView(R.id.rl_accessibilityService)
    View mContainerAccessibility;
    @BindView(R.id.sw_accessibilityService)
    SwitchCompat mSwAccessibility;
    @BindView(R.id.rl_adminPermission)
    View mContainerAdmin;
    @BindView(R.id.sw_adminPermission)
    SwitchCompat mSwAdmin;
    @BindView(R.id.rl_vpnService)
    View mContainerVPN;
    @BindView(R.id.sw_vpnService)
    SwitchCompat mSwVPN;

    @Inject
    DeviceAdministration mDeviceAdministration;

    @Inject
    SharedPreferences prefs;

    /**
     * Built once in onCreate; onResume and onDestroy stop it and onClick starts it, so it must
     * exist before the first onResume.
     */
    private SetupConfigItemWatcher mConfigWatcher;

    /**
     * Set only when tryStartProvisionProcess finds the device not yet provisioned; it then blocks
     * back navigation and can keep processIntent from opening the home screen.
     */
    private boolean isDOProvisionFlow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setup);
        super.setUnBinder(ButterKnife.bind(this));
        super.setTitle(R.string.setup_title);
        super.setSupportActionBar(findViewById(R.id.toolbar));

        // Injection must come before setupMissingPermissionsWatcher and tryStartProvisionProcess,
        // since both use mDeviceAdministration.
        App.getAppComponent(this).inject(this);

        // The intro popup appears only until a completed setup has stored the done flag.
        setInitialSetupInfoUIVisible(! isInitialSetupDone(this));

        // Must run before onResume, which calls stopWatching on the watcher built here.
        setupMissingPermissionsWatcher();

        isDOProvisionFlow = false;

        tryStartProvisionProcess();
    }

    private void tryStartProvisionProcess() {
        // The enrollment hand-off happens only on API 23 and later; on older releases the flag
        // stays false and setup only shows the rows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stored connect data comes first: enrollment from storage starts even when the device
            // is already provisioned.
            if (isConnectToEnterpriseDataAvailable()) {
                HyperLog.d(TAG, "Enroll from storage");
                ConnectEnterpriseActivity.startActivityEnrollFromStorage(this);
            } else if (!isDeviceProvisioned()) {
                HyperLog.d(TAG, "Not privisioned");
                isDOProvisionFlow = true;
                // When a device owner is already active, the enrollment screen is skipped but the
                // provisioning flag stays set.
                if (!mDeviceAdministration.isDeviceOwnerActive()) {
                    ConnectEnterpriseActivity.startActivityWithProvisionFlow(this);
                }
            } else {
                HyperLog.d(TAG, "Privisioned");
            }
        }
    }

    private boolean isConnectToEnterpriseDataAvailable() {
        // Reads the injected preferences, not the PREF_SETUP file; the value is false until
        // something else writes it.
        return prefs.getBoolean("is_connect_info_available", false);
    }

    public boolean isDeviceProvisioned() {
        // Reads the global DEVICE_PROVISIONED setting; a missing value counts as 0, which means
        // not provisioned.
        return Settings.Global.getInt(getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    private void setInitialSetupInfoUIVisible(boolean isVisible) {
        if (isVisible) {
            mContainerPopup.setVisibility(View.VISIBLE);
            // An empty listener makes the popup clickable, so taps on it are consumed rather than
            // passed to the rows beneath it.
            mContainerPopup.setOnClickListener(view -> {
            });
            mBtnSetup.setOnClickListener(view -> {
                // Slides the popup left by its own width so it ends fully off screen, and hides it
                // only in onAnimationEnd; for example, a 1080 px wide popup moves by -1080 px.
                mContainerPopup.animate().xBy(-mContainerPopup.getWidth())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                mContainerPopup.setVisibility(View.GONE);
                            }
                        }).setInterpolator(new DecelerateInterpolator()).start();
            });
        } else {
            mContainerPopup.setVisibility(View.GONE);
        }
    }

    private void setupMissingPermissionsWatcher() {
        // When a watched configuration becomes available, the activity restarts itself with
        // CLEAR_TOP | CLEAR_TASK so onResume rebuilds the rows from fresh state. The screen to open
        // after setup goes along.
        mConfigWatcher = new SetupConfigItemWatcher(mDeviceAdministration, () -> {
            // getParcelableExtra gives null when no extra was passed, and
            // createIntentWithNavigationExtra then adds none.
            Intent intent = createIntentWithNavigationExtra(this,
                    getIntent().getParcelableExtra(KEY_NAVIGATIONAL_INTENT));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before isSetupCompleted and setupUI read getMissingConfigurations, so their lists
        // reflect the state after this call.
        mDeviceAdministration.trySetupMissingConfigurations();
        // clean watchers for any previous permissions
        mConfigWatcher.stopWatching();

        // Navigation starts before the done flag is written, so processIntent still sees the
        // first-run state its provisioning check depends on; the activity then closes.
        if (isSetupCompleted()) {
            processIntent();
            setInitialSetupDone(true);
            finish();
        } else {
            setupUI();
        }
    }

    private boolean isSetupCompleted() {
        List<DeviceConfiguration> missingConfigurations =
                mDeviceAdministration.getMissingConfigurations();

        // Example: a list holding only SCREEN_OVERLAY_PERMISSION counts as complete, while that
        // entry together with ADMIN_ACCESS does not.
        return missingConfigurations.isEmpty() || isDrawOverScreenPermission(missingConfigurations);
    }

    private boolean isDrawOverScreenPermission(List<DeviceConfiguration> missingConfigurations) {
        return missingConfigurations.size() == 1 &&
                DeviceConfiguration.SCREEN_OVERLAY_PERMISSION.equals(missingConfigurations.get(0));
    }

    private void processIntent() {
        // During a device-owner provisioning flow on first run, no home screen is opened; onResume
        // still finishes this activity afterwards.
        if (mDeviceAdministration.isDeviceOwnerActive() &&
                isDOProvisionFlow && !isInitialSetupDone(this)) {
            return;
        }

        Intent intent = null;
        // Without the extra, intent stays null and the home screen is built from null extras.
        if (getIntent().hasExtra(KEY_NAVIGATIONAL_INTENT)) {
            intent = getIntent().getExtras().getParcelable(KEY_NAVIGATIONAL_INTENT);
        }
        startActivity(HomeActivity
                .createNavigationIntentFromExtras(this, intent == null ? null : intent.getExtras()));
    }

    private void setInitialSetupDone(boolean isDone) {
        // Writes to the PREF_SETUP file, which is separate from the injected preferences, then
        // calls initializeServices on the App instance each time onResume sees setup complete.
        SharedPreferences preferences = getSharedPreferences(PREF_SETUP, Context.MODE_PRIVATE);
        preferences.edit()
                .putBoolean(KEY_INIT_SETUP_DONE, isDone)
                .apply();
        App.getInstance(this).initializeServices(this);
    }

    private void setupUI() {
        List<DeviceConfiguration> missingConfigurations =
                mDeviceAdministration.getMissingConfigurations();
        // After the first setup only missing rows show; on first run, granted rows stay visible
        // with checked switches. setupMissingPermissions runs last in both cases, so missing rows
        // become visible again even right after hideAllPermissions.
        if (isInitialSetupDone(this)) {
            hideAllPermissions();
        } else {
            setupAllowedPermissions(missingConfigurations);
        }
        setupMissingPermissions(missingConfigurations);
    }

    private void hideAllPermissions() {
        mContainerPermissions.setVisibility(View.GONE);
        mContainerGPSProvider.setVisibility(View.GONE);
        mContainerDataUsage.setVisibility(View.GONE);
        mContainerOverlay.setVisibility(View.GONE);
        mContainerAccessibility.setVisibility(View.GONE);
        mContainerAdmin.setVisibility(View.GONE);
        mContainerVPN.setVisibility(View.GONE);
    }

    /**
     * Marks every configuration that is not in the missing list as granted. GPS_ACCESS and
     * PHONE_STATE_ACCESS share one row, so each is skipped while the other is missing: with
     * PHONE_STATE_ACCESS missing, GPS_ACCESS is not marked and the shared switch is left
     * unchanged.
     */
    private void setupAllowedPermissions(List missingConfigurations) {
        DeviceConfiguration[] configs = DeviceConfiguration.values();
        List<DeviceConfiguration> validList = new ArrayList<>(configs.length);
        for (DeviceConfiguration conf : configs) {
            if (!missingConfigurations.contains(conf)
                    && !(conf.equals(DeviceConfiguration.GPS_ACCESS)
                    && missingConfigurations.contains(DeviceConfiguration.PHONE_STATE_ACCESS))
                    && !(conf.equals(DeviceConfiguration.PHONE_STATE_ACCESS)
                    && missingConfigurations.contains(DeviceConfiguration.GPS_ACCESS))) {
                validList.add(conf);
            }
        }

        for (DeviceConfiguration conf : validList) {
            setPermissionAllowed(conf);
        }
        // Hides the VPN row when the device settings do not allow the VPN service, even if it was
        // just marked as allowed.
        if (!mDeviceAdministration.getDeviceSettings().isVpnServiceAllowed()) {
            getPermissionContainer(DeviceConfiguration.INTERNET_BLOCK_PERMISSION).setVisibility(View.GONE);
        }

    }

    private void setPermissionAllowed(DeviceConfiguration configuration) {
        ViewGroup parent = (ViewGroup) getPermissionContainer(configuration);
        // Dropping the click listener stops a granted row from sending another request through
        // onClick.
        parent.setOnClickListener(null);
        // Hide description, if exists
        View description = parent.findViewWithTag(getString(R.string.tag_description));
        if (description != null) {
            description.setVisibility(View.GONE);
        }

        // Checks only direct child switches; switches nested deeper are not reached.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof SwitchCompat) {
                ((SwitchCompat) v).setChecked(true);
                // Do not disable so it's still possible to change the configuration by
                // toggling in the switch.
            }
        }
    }

    private void setupMissingPermissions(List<DeviceConfiguration> missingConfigurations) {
        // Each missing row is made visible and sends its clicks to onClick, which maps the row id
        // back to a configuration.
        for (DeviceConfiguration conf : missingConfigurations) {
            View v = getPermissionContainer(conf);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
        }
    }

    private View getPermissionContainer(DeviceConfiguration configuration) {
        // PHONE_STATE_ACCESS and GPS_ACCESS map to the same permissions row.
        switch (configuration) {
            case GPS_PROVIDER_ENABLED:
                return mContainerGPSProvider;
            case PHONE_STATE_ACCESS:
            case GPS_ACCESS:
                return mContainerPermissions;
            case DATA_USAGE_ACCESS:
                return mContainerDataUsage;
            case SCREEN_OVERLAY_PERMISSION:
                return mContainerOverlay;
            case USER_MONITOR_PERMISSION:
                return mContainerAccessibility;
            case ADMIN_ACCESS:
                return mContainerAdmin;
            case INTERNET_BLOCK_PERMISSION:
                return mContainerVPN;
        }
        // Reached for any constant without a case above, so a configuration needs a row mapping
        // here before it can be shown.
        throw new RuntimeException("Could not find permission container.");
    }

    @Override
    public void onClick(View v) {

        DeviceConfiguration configuration;
        boolean allowWatcher = false;

        // Watching is on by default only when the device is provisioned or no device owner is
        // active; the GPS provider, permissions and VPN rows turn it off regardless.
        if (isDeviceProvisioned() || !mDeviceAdministration.isDeviceOwnerActive()) {
            allowWatcher = true;
        }
        switch (v.getId()) {
            case R.id.rl_dataUsagePermission:
                configuration = DeviceConfiguration.DATA_USAGE_ACCESS;
                break;
            case R.id.rl_accessibilityService:
                configuration = DeviceConfiguration.USER_MONITOR_PERMISSION;
                break;
            case R.id.rl_overlayPermission:
                configuration = DeviceConfiguration.SCREEN_OVERLAY_PERMISSION;
                break;
            case R.id.rl_gpsProvider:
                configuration = DeviceConfiguration.GPS_PROVIDER_ENABLED;
                allowWatcher = false;
                break;
            case R.id.rl_permissions:
                // The shared permissions row always requests GPS_ACCESS.
                configuration = DeviceConfiguration.GPS_ACCESS;
                allowWatcher = false;
                break;
            case R.id.rl_adminPermission:
                configuration = DeviceConfiguration.ADMIN_ACCESS;
                break;
            case R.id.rl_vpnService:
                configuration = DeviceConfiguration.INTERNET_BLOCK_PERMISSION;
                allowWatcher = false;
                break;

            default:
                // Clicks from any other view are ignored.
                return;
        }

        // Access is requested first, then polled for when watching is allowed; the watcher
        // callback restarts this screen.
        mDeviceAdministration.requestConfigurationAccess(configuration);
        if (allowWatcher) {
            mConfigWatcher.startWatchingFor(configuration);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any polling task before teardown, so no further ticks run for this screen.
        mConfigWatcher.stopWatching();
        super.onDestroy();
    }

    /**
     * This method returns an intent which starts SetupActivity. It adds an extra param in the
     * intent which is an intent to start, once setup is completed.
     *
     * @param packageContext    Context
     * @param navigationIntent  intent to open next once setup is completed.
     * @return  returns intent which opens SetupActivity
     */
    public static Intent createIntentWithNavigationExtra(Context packageContext, Intent navigationIntent) {
        Intent intent = new Intent(packageContext, SetupActivity.class);
        if (navigationIntent != null) {
            intent.putExtra(KEY_NAVIGATIONAL_INTENT, navigationIntent);
        }
        return intent;
    }

    public static boolean isInitialSetupDone(Context context) {
        // Reads the same PREF_SETUP file and key that setInitialSetupDone writes; the result is
        // false until setup first completes.
        SharedPreferences preferences = context.getSharedPreferences(PREF_SETUP, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_INIT_SETUP_DONE, false);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the device-owner provisioning flow, so the user cannot leave
        // setup then.
        if (!isDOProvisionFlow) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
