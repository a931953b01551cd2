/*
 * Receives device admin callbacks for the app. When admin is disabled, it injects its dependencies
 * and reports the missing configuration. When profile provisioning completes, it logs the intent
 * extras, stores the enterprise URL and the optional system-apps value from the admin extras
 * bundle in the injected SharedPreferences, and tells DeviceAdministration to finish provisioning.
 * Both paths clear deviceAdministration afterwards, so each callback injects again. Static helpers
 * build the admin component name, report whether that admin is active, and open the system screen
 * that asks the user to enable it.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class PrivoToDeviceAdminReceiver extends DeviceAdminReceiver {

    private static final String TAG = "DeviceAdminReceiver";
    /**
     * Key read from the provisioning admin extras bundle and written under the same name to
     * preferences.
     */
    private static final String KEY_ENROLL_ENTERPRISE_URL = "connect_ent_url";
    private static final String KEY_ENABLE_SYSTEM_APPS = "enable_system_apps";

    @Inject
    DeviceAdministration deviceAdministration;

    @Inject
    SharedPreferences prefs;

    public PrivoToDeviceAdminReceiver() {
        super();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // Text the system shows the user when they ask to deactivate the admin.
        return context.getString(R.string.dissable_admin_warning_msg);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        // notify server of deletion
        notifyServer(context);
        super.onDisabled(context, intent);
    }

    private void notifyServer(Context context) {
        // reinit things
        App.getAppComponent(context).inject(this);

        // Cleared right after use, so a later callback must inject again before it can use
        // deviceAdministration.
        deviceAdministration.reportMissingConfiguration();
        clearInjections();
    }

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, PrivoToDeviceAdminReceiver.class);
    }

    public static boolean isDeviceAdmin(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        ComponentName devAdminReceiver = getComponentName(context);

        // False when the policy service is unavailable or this component is not an active admin.
        return (dpm != null && dpm.isAdminActive(devAdminReceiver));
    }

    public static void requestAdmin(Activity activity) {
        // Uses the default request code 10004; DeviceAdministrationActivityComponent passes its
        // own code 10008 instead.
        requestAdmin(activity, 10004);
    }

    public static void requestAdmin(Activity activity, int requestCode) {
        // Launch the activity to have the user enable our admin.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                getComponentName(activity));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getString(R.string.device_admin_explanation));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        HyperLog.d(TAG, "onProfileProvisioningComplete");
        // Injects only when the field is null, which it is after any earlier clearInjections.
        if (deviceAdministration == null) {
            App.getAppComponent(context).inject(this);
        }
        // Extras are stored first, so preferences already hold them when
        // finishProvisionFlowIfNeeded is called.
        persistAdminExtras(intent);
        deviceAdministration.finishProvisionFlowIfNeeded();

        clearInjections();

        super.onProfileProvisioningComplete(context, intent);
    }

    @SuppressLint("ApplySharedPref")
    private void persistAdminExtras(Intent intent) {
        // get extras
        Bundle extras = intent.getExtras();
        if (extras == null) {
            HyperLog.d(TAG, "No admin extras.");
            return;
        }

        HyperLog.d(TAG, "Intent extras: ");
        // Logs every extra key, printing NULL for null values.
        for (String k : intent.getExtras().keySet()) {
            HyperLog.d(TAG, k + " : " + (intent.getExtras().get(k) != null ? intent.getExtras().get(k) : "NULL"));
        }
        // The admin extras bundle is read only on Lollipop and later; older versions log the
        // extras and store nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PersistableBundle pBundle =
                    intent.getParcelableExtra(
                            DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
            if (pBundle != null) {
                // If the bundle lacks the URL key, getString gives null, and putString with a null
                // value removes the key, while the available flag is still set to true.
                SharedPreferences.Editor editor =
                        prefs.edit()
                                .putBoolean("is_connect_info_available", true)
                                .putString(KEY_ENROLL_ENTERPRISE_URL,
                                        pBundle.getString(KEY_ENROLL_ENTERPRISE_URL));

                // The system-apps value is written only when present, so any value stored earlier
                // is otherwise kept.
                if (pBundle.containsKey(KEY_ENABLE_SYSTEM_APPS)) {
                    editor.putString(KEY_ENABLE_SYSTEM_APPS, pBundle.getString(KEY_ENABLE_SYSTEM_APPS));
                }

                // commit writes synchronously, which the SuppressLint on this method allows, so
                // the values are on disk before provisioning continues.
                editor.commit();
            }
        }
    }

    private void clearInjections() {
        // Only deviceAdministration is cleared; prefs stays set.
        deviceAdministration = null;
    }
}
