package org.privoto.devicepolicycontroller.service.restriction;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Base64;

import java.security.SecureRandom;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DOModePolicyResponse;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Sets the policies through DevicePolicyManager, which allows them only to the device owner.
 */
public class DORestrictionRuleService implements RestrictionRuleService {
    private static final String TAG = DORestrictionRuleService.class.getSimpleName();
    /**
     * DeviceLockService reads the token under this key and passes its bytes to
     * resetPasswordWithToken.
     */
    private static final String KEY_RESET_PASSWORD_TOKEN = "tknpsres";

    private final Context mContext;
    private final DeviceOwner mDeviceOwner;
    private final SharedPreferences mPrefs;

    @Inject
    public DORestrictionRuleService(Context context, DeviceOwner deviceOwner, SharedPreferences prefs) {
        mContext = context;
        mDeviceOwner = deviceOwner;
        mPrefs = prefs;
    }

    @Override
    public void setupDefaultPolicies() {
        // DevicePolicyManager throws SecurityException for an app that is not device owner, so
        // each public method returns first.
        if (!mDeviceOwner.isDeviceOwnerActive()) {
            return;
        }
        setupResetPasswordToken();
        setInstallFromUnknownSourcesAllowed(true);
    }

    private void setupResetPasswordToken() {
        // setResetPasswordToken exists only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String token = mPrefs.getString(KEY_RESET_PASSWORD_TOKEN, null);
        // A stored token is set again, not replaced, so the bytes DeviceLockService reads stay the
        // same.
        if (token == null) {
            // The platform needs at least 32 bytes: 32 random bytes, Base64-encoded.
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            token = Base64.encodeToString(random, Base64.NO_WRAP);
        }
        try {
            // Stored only after the platform accepts it; on failure the old value, or none, stays.
            // Base64 text is ASCII, so getBytes gives the same bytes on any device.
            if (getDPM().setResetPasswordToken(getAdmin(), token.getBytes())) {
                mPrefs.edit().putString(KEY_RESET_PASSWORD_TOKEN, token).apply();
            }
        } catch (Exception e) {
            // A failure is logged and setup goes on with the next policy.
            HyperLog.e(TAG, "Failed setting the reset password token", e);
        }
    }

    @Override
    public void applyDOPolicy(DOModePolicyResponse policy) {
        if (!mDeviceOwner.isDeviceOwnerActive()) {
            return;
        }
        // A null field leaves that restriction as it is; only values the server sends change
        // anything.
        if (policy.getDissalowUninstallApps() != null) {
            setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, policy.getDissalowUninstallApps());
        }
        if (policy.getAllowFactoryReset() != null) {
            // Allow flags are inverted because the restrictions disallow: allowFactoryReset true
            // clears DISALLOW_FACTORY_RESET.
            setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, !policy.getAllowFactoryReset());
        }
        if (policy.getAllowManageUserAccounts() != null) {
            setUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS, !policy.getAllowManageUserAccounts());
        }
        if (policy.getAllowManageGoogleAccounts() != null) {
            // The account type com.google covers Google accounts.
            getDPM().setAccountManagementDisabled(getAdmin(), "com.google",
                    !policy.getAllowManageGoogleAccounts());
        }
    }

    @Override
    public void setInstallFromUnknownSourcesAllowed(boolean allowed) {
        if (!mDeviceOwner.isDeviceOwnerActive()) {
            return;
        }
        setUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, !allowed);
        // Before API 26 the secure setting also controls unknown sources; from 26 on only the
        // restriction applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getDPM().setSecureSetting(getAdmin(), Settings.Secure.INSTALL_NON_MARKET_APPS,
                    allowed ? "1" : "0");
        }
    }

    @Override
    public boolean enableSystemApp(String packageName) {
        if (!mDeviceOwner.isDeviceOwnerActive()) {
            return false;
        }
        try {
            // Throws for a package that is not a system app; that is reported as false.
            getDPM().enableSystemApp(getAdmin(), packageName);
            return true;
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed enabling system app " + packageName, e);
            return false;
        }
    }

    private void setUserRestriction(String restriction, boolean set) {
        if (set) {
            getDPM().addUserRestriction(getAdmin(), restriction);
        } else {
            getDPM().clearUserRestriction(getAdmin(), restriction);
        }
    }

    private DevicePolicyManager getDPM() {
        return ServiceUtil.getDPM(mContext);
    }

    private ComponentName getAdmin() {
        return ServiceUtil.getAdminComponent(mContext);
    }
}
