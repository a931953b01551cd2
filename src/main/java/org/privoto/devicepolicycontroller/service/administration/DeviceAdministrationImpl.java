/*
 * Keeps the device settings in memory and on disk, and works out, requests and reports which
 * DeviceConfiguration items the device still lacks. The constructor loads settings through
 * DeviceSettingsStorage. updateDeviceSettings stores new settings and passes them to the weakly
 * held listeners. isConfigurationMissing checks one item; getMissingConfigurations runs it over
 * every enum value, and that list feeds both the server payload and the requests. When the app is
 * device owner, requestConfigurationAccess grants permissions silently through
 * DeviceAdministrationUtil; otherwise it opens the matching screen. reportMissingConfiguration
 * sends the payload only when its configured state differs from the last state the server
 * accepted, which is kept in SharedPreferences.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.model.DeviceSettings;
import org.privoto.devicepolicycontroller.data.model.payload.MissingConfigPayload;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionProcessListener;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Response;

@Singleton
public class DeviceAdministrationImpl implements DeviceAdministration {
    private static final String TAG = DeviceAdministrationImpl.class.getSimpleName();
    @Inject
    ProvisionFlow provisionFlow;
    /**
     * The preference key holds the last configured state the server accepted, as one of the two
     * values below; with no value stored, the next report is always sent.
     */
    private static final String KEY_REPORTED_PREF = "missing_config_reported";
    private static final String REPORTED_CONFIGURED = "configured";
    private static final String REPORTED_NOT_CONFIGURED = "not_configured";
    private Context mContext;
    /**
     * Static, so the settings loaded or set through any instance are what every instance reads;
     * volatile, so a write on one thread is seen by reads on another.
     */
    private static volatile DeviceSettings mCurrentDeviceSettings;
    private EmmAPI mEmmAPI;
    /**
     * Weak references keep registration from holding listeners alive; a cleared reference stays in
     * the list and is skipped when listeners are notified.
     */
    private List<WeakReference<SettingsChangedListener>> listeners = new LinkedList<>();
    private SharedPreferences mPrefs;
    private UserManager mUserManager;

    @Inject
    public DeviceAdministrationImpl(Context context, SharedPreferences prefs,
                                    EmmAPI emmAPI, UserManager userManager) {
        // The app component fills the @Inject field provisionFlow here, before the other fields
        // are assigned.
        App.getAppComponent(context).inject(this);
        mContext = context;
        mEmmAPI = emmAPI;
        // On first run, with nothing stored, this returns the defaults and also writes them to
        // storage.
        mCurrentDeviceSettings = DeviceSettingsStorage.loadDeviceSettings(mContext);
        mPrefs = prefs;
        this.mUserManager = userManager;
    }

    @Override
    public DeviceSettings getDeviceSettings() {
        return mCurrentDeviceSettings;
    }

    @Override
    public void updateDeviceSettings(DeviceSettings settings) {
        // Memory is updated first, then storage, then listeners, so a listener calling
        // getDeviceSettings sees the new value; a listener must not add or remove listeners during
        // this loop, since that changes the list being iterated.
        mCurrentDeviceSettings = settings;
        DeviceSettingsStorage.saveDeviceSettings(mContext, settings);
        for (WeakReference<SettingsChangedListener> weakListener : listeners) {
            SettingsChangedListener settingsChangedListener = weakListener.get();
            if (settingsChangedListener != null) {
                settingsChangedListener.onNewDeviceSettings(settings);
            }
        }
    }

    @Override
    public boolean isDeviceOwnerActive() {
        // True only with a DevicePolicyManager, API 21 or above, and this package registered as
        // device owner; the manager is fetched again on every call.
        DevicePolicyManager dpm = getDPM();
        String pckName = mContext.getPackageName();
        return dpm != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                dpm.isDeviceOwnerApp(pckName);
    }

    @Override
    public void trySetupMissingConfigurations() {
        if (isDeviceOwnerActive()) {
            // Grants the whole fixed permission list and sets the location mode, on API 23 and
            // above only; the individual results are not returned.
            DeviceAdministrationUtil.acquireAllPermmissions(getDPM(), getAdminComponent());
        }
    }

    @Override
    public void finishProvisionFlowIfNeeded() {
        if (isDeviceOwnerActive()) {
            // If provisioning has already completed, the flow object is dropped. Otherwise it is
            // told to finish and is dropped on success; after a failure it stays set, so a later
            // call asks it to finish again.
            if (ProvisionFlow.isProvisionFlowCompleted(mContext)) {
                provisionFlow = null;
            } else {
                provisionFlow.finishProvisioningProcess(new ProvisionProcessListener() {
                    @Override
                    public void onProvisionCompleted() {
                        provisionFlow = null;
                    }

                    @Override
                    public void onProvisionFailure(String reason) {

                    }
                });
            }
        }
    }

    @Override
    public List<DeviceConfiguration> getMissingConfigurations() {
        // Sized to the number of enum values so the list never grows; entries keep the enum
        // declaration order.
        List<DeviceConfiguration> list = new ArrayList<>(DeviceConfiguration.values().length);
        for (DeviceConfiguration config : DeviceConfiguration.values()) {
            if (isConfigurationMissing(config)) {
                list.add(config);
            }
        }
        return list;
    }

    @Override
    public void requestConfigurationAccess(DeviceConfiguration config) {
        HyperLog.d(TAG, "Requesting config access: " + config.name());
        // For each item with a permission, a silent grant is tried first and the request screen
        // opens only if the grant fails; the admin, VPN and accessibility items always open their
        // screen.
        switch (config) {
            case PHONE_STATE_ACCESS:
                if (!tryAcquirePermission(Manifest.permission.READ_PHONE_STATE)) {
                    DeviceAdministrationActivityComponent.requestLocationAndPhonePermission(mContext);
                }
                break;
            case GPS_ACCESS:
                // Fine location is tried first, then coarse; if neither grant succeeds, execution
                // falls into the next case.
                if (tryAcquirePermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    break;
                } else if(tryAcquirePermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    break;
                }
                // Falls through: ask the user for location access.
            case GPS_PROVIDER_ENABLED:
                DeviceAdministrationActivityComponent.requestLocationAndPhonePermission(mContext);
                break;
            case SCREEN_OVERLAY_PERMISSION:
                if (!tryAcquirePermission(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    DeviceAdministrationActivityComponent.requestDrawOverScreenPermission(mContext);
                }
                break;
            case ADMIN_ACCESS:
                DeviceAdministrationActivityComponent.requestAdminPermission(mContext);
                break;
            case INTERNET_BLOCK_PERMISSION:
                DeviceAdministrationActivityComponent.requestVPNPermission(mContext);
                break;
            case USER_MONITOR_PERMISSION:
                DeviceAdministrationActivityComponent.requestAccessiblityService(mContext);
                break;
            case DATA_USAGE_ACCESS:
                if (!tryAcquirePermission(Manifest.permission.PACKAGE_USAGE_STATS)) {
                    DeviceAdministrationActivityComponent.requestPackageDataPermission(mContext);
                }
                break;
        }
    }

    /**
     * Returns false without trying when the app is not device owner, which sends every caller to
     * its screen-based request.
     */
    private boolean tryAcquirePermission(String name) {
        if (isDeviceOwnerActive()) {
            return DeviceAdministrationUtil.acquirePermmissions(getDPM(), getAdminComponent(),
                    name);
        }
        return false;
    }

    @Override
    public boolean isConfigurationMissing(DeviceConfiguration config) {
        // Starts as false, so an item with no matching case counts as present.
        boolean isMissing = false;
        switch (config) {
            case PHONE_STATE_ACCESS:
                isMissing = !DeviceAdministrationUtil.isPermissionGranted(mContext,
                        Manifest.permission.READ_PHONE_STATE);
                break;
            case GPS_ACCESS:
                // Only fine location counts here, so a device with only coarse location granted
                // still reports GPS_ACCESS as missing.
                isMissing = !DeviceAdministrationUtil.isPermissionGranted(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case GPS_PROVIDER_ENABLED:
                isMissing = !DeviceAdministrationUtil.isGPSProviderEnabled(mContext);
                break;
            case SCREEN_OVERLAY_PERMISSION:
                isMissing = !DeviceAdministrationUtil.canDrawOverScreen(mContext);
                break;
            case ADMIN_ACCESS:
                isMissing = !PrivoToDeviceAdminReceiver.isDeviceAdmin(mContext);
                break;
            case INTERNET_BLOCK_PERMISSION:
                // The VPN permission is checked only when the current settings allow the VPN
                // service; otherwise this item is never missing.
                if (mCurrentDeviceSettings.isVpnServiceAllowed()) {
                    isMissing = !DeviceAdministrationUtil.isVPNServiceAllowedToRun(mContext);
                }
                break;
            case USER_MONITOR_PERMISSION:
                isMissing = !DeviceAdministrationUtil.isAccessibilityEnabled(mContext);
                break;
            case DATA_USAGE_ACCESS:
                isMissing = !DeviceAdministrationUtil.hasPackageDataPermission(mContext);
                break;
        }
        return isMissing;
    }

    @Override
    public void reportMissingConfiguration() {
        MissingConfigPayload payload = buildMissingConfigPayload();
        // Stops here when the server already holds this configured state, so repeated calls with
        // no change send nothing.
        if (!shouldReport(payload)) return;

        mEmmAPI.reportMissingConfig(payload).enqueue(new NetworkCallback<Void>() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful response records the state, written synchronously with commit;
                // an error or failure leaves the preference unchanged, so the next call sends the
                // report again.
                if (response.isSuccessful()) {
                    mPrefs.edit().putString(KEY_REPORTED_PREF,
                            payload.isConfigured() ? REPORTED_CONFIGURED : REPORTED_NOT_CONFIGURED).commit();
                } else {
                    HyperLog.e(TAG, String.format("Error reporting: [%s], error: [%s]", payload,
                            super.parseErrorJSONString(response)));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                HyperLog.e(TAG, String.format("Failed reporting: [%s], error: [%s]", payload,
                        t.getMessage()));
            }
        });
    }

    /**
     * Example: with PHONE_STATE_ACCESS and GPS_ACCESS missing, the payload carries the EMM id,
     * false and ["PHONE_STATE_ACCESS", "GPS_ACCESS"]; with nothing missing it carries the EMM id
     * and true.
     */
    private MissingConfigPayload buildMissingConfigPayload() {
        List<DeviceConfiguration> missingConfiguration = getMissingConfigurations();
        if (missingConfiguration.size() > 0) {
            List<String> configurationNames = new ArrayList<>(missingConfiguration.size());
            for (DeviceConfiguration deviceConfiguration : missingConfiguration) {
                configurationNames.add(deviceConfiguration.name());
            }
            return new MissingConfigPayload(mUserManager.getEmmID(), false, configurationNames);
        } else {
            return new MissingConfigPayload(mUserManager.getEmmID(), true);
        }
    }

    /**
     * Example: with "not_configured" stored, a payload whose isConfigured is true is sent and a
     * false one is skipped; with "configured" stored it is the reverse; with no value stored, or
     * any other value, it is always sent.
     */
    private boolean shouldReport(MissingConfigPayload payload) {
        String reportedStatus = mPrefs.getString(KEY_REPORTED_PREF, null);
        if (REPORTED_NOT_CONFIGURED.equals(reportedStatus)) {
            return payload.isConfigured();
        } else if (REPORTED_CONFIGURED.equals(reportedStatus)) {
            return !payload.isConfigured();
        }
        return true;
    }

    @Override
    public void addSettingsChangedListener(SettingsChangedListener listener) {
        // No duplicate check is made, so a listener added twice is notified twice.
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeSettingsChangedListener(SettingsChangedListener listener) {
        // Removes only the first matching entry, so a listener added twice needs two calls.
        Iterator<WeakReference<SettingsChangedListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == listener) {
                iterator.remove();
                break;
            }
        }
    }

    private DevicePolicyManager getDPM() {
        return (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private ComponentName getAdminComponent() {
        return PrivoToDeviceAdminReceiver.getComponentName(mContext);
    }
}
