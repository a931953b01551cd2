/*
 * Locks and unlocks the device on request and reports each change to the EMM server. lockPhone
 * first tries a device-owner lock through DevicePolicyManager. If that is unavailable or fails, it
 * saves the password in memory and in SharedPreferences and shows a full-screen LockView whose
 * input is compared with it. unlockPhone clears the admin password, removes the saved password and
 * hides the view. relockPhoneIfNeeded uses the saved password to show the view again. View changes
 * go through the executor's UI task; server reports are queued with Retrofit, and failures are
 * only logged.
 */
package org.privoto.devicepolicycontroller.service.lock;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;
import org.privoto.devicepolicycontroller.service.lock.view.LockView;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceLockService implements LockService {
    private static final String TAG = DeviceLockService.class.getSimpleName();
    /**
     * The presence of this preference key is what relockPhoneIfNeeded reads as "still locked".
     */
    private static final String KEY_PASSWORD = "password";

    private final EmmAPI mEmmAPI;
    private final Context mContext;
    private final UserManager mUserManager;
    private final DeviceOwner mDeviceOwner;

    private LockView mLockView;
    /**
     * In-memory copy that the LockView listener compares against; it is set on lock and on relock,
     * and reset to an empty string on unlock.
     */
    private String mPassword;

    private final SharedPreferences mPrefs;
    private final ExecutorService mExecutorService;

    @Inject
    public DeviceLockService(Context context, SharedPreferences prefs, EmmAPI emmAPI, UserManager userManager,
                             DeviceOwner deviceOwner, ExecutorService executorService) {
        mEmmAPI = emmAPI;
        mContext = context;
        mExecutorService = executorService;
        // One LockView is built per service and reused for every lock and unlock.
        mLockView = new LockView(context);
        mLockView.setListener(buildLockViewListener());
        mDeviceOwner = deviceOwner;
        mPrefs = prefs;
        mUserManager = userManager;
    }

    private LockView.LockViewListener buildLockViewListener() {
        // Exact string match: the right input runs the full unlockPhone path, including admin
        // unlock and the server report; anything else only tells the view.
        return input -> {
            if (input.equals(mPassword)) {
                unlockPhone();
            } else {
                mLockView.notifyWrongPassword();
            }
        };
    }

    // region Lock phone
    /**
     * Use DPM to lock phone. If DPM is not granted, use the default lock which is displaying a
     * view over the screen.
     */
    @Override
    public void lockPhone(String pass) {
        // The overlay lock runs only when the admin lock returns false. The server is notified in
        // both cases.
        if (!tryAdminLock(pass)) {
            lockPhoneWithPassword(pass);
        }
        mEmmAPI.notifyPhoneLocked(mUserManager.getEmmID()).enqueue(buildNotifyPhoneLockedCallback());
    }

    /**
     * Returns false if the app is not device owner, if the password reset is refused, or on any
     * exception. lockNow still runs after a refused reset, so the screen may lock and the overlay
     * also be shown.
     */
    private boolean tryAdminLock(String pass) {
        if (!mDeviceOwner.isDeviceOwnerActive()) {
            return false;
        }

        try {
            DevicePolicyManager dpm = ServiceUtil.getDPM(mContext);
            boolean success = setAdminPassword(pass);
            HyperLog.d(TAG, "Phone locked with DPM: " + (success ? "success" : "failed"));
            dpm.lockNow();
            return success;
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed locking with DPM.");
            return false;
        }
    }

    private Callback<Void> buildNotifyPhoneLockedCallback() {
        return new NetworkCallback<Void>() {
            // Shared message prefix for both HTTP error responses and transport failures.
            String errorMsg = "Failed to notify phone locked.";
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A non-success HTTP status is logged with the parsed error body; onFailure covers
                // calls that got no response.
                if (!response.isSuccessful()) {
                    String errMessage = errorMsg + " Response: " + super.parseErrorJSONString(response);
                    HyperLog.e(TAG, errMessage);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                HyperLog.e(TAG, errorMsg, t);
            }
        };
    }

    private void lockPhoneWithPassword(String pass) {
        // A null or empty password shows no overlay and saves nothing.
        if (pass == null || pass.isEmpty()) {
            return;
        }

        // The password is saved before the view show is queued, so the listener can already match
        // input when the view appears.
        savePhoneLockedWithPassword(pass);
        mExecutorService.runTaskOnUI(() -> mLockView.showView());
    }


    @SuppressLint("ApplySharedPref")
    private void savePhoneLockedWithPassword(String pass) {
        mPassword = pass;
        // commit writes synchronously, so the password is stored before this returns; the lint
        // warning about apply is suppressed for that reason.
        mPrefs.edit().putString(KEY_PASSWORD, pass).commit();
    }
    // endregion

    // region Unlock phone
    /**
     * Try to unlock phone by DPM, then remove the lock view.
     */
    @Override
    public void unlockPhone() {
        // Order is admin password reset, then local state and view, then the server report.
        tryAdminUnlock();
        removePhoneLock();
        mEmmAPI.notifyPhoneUnlocked(mUserManager.getEmmID()).enqueue(buildNotifyPhoneUnlockCallback());
    }

    private Callback<Void> buildNotifyPhoneUnlockCallback() {
        return new NetworkCallback<Void>() {
            String errorMsg = "Failed to notify phone unlocked.";
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    String errMessage = errorMsg + " Response: " + super.parseErrorJSONString(response);
                    HyperLog.e(TAG, errMessage);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                HyperLog.e(TAG, errorMsg, t);
            }
        };
    }

    private void removePhoneLock() {
        // The saved password is deleted at once, as a lock saves it at once, so a lock that comes
        // before the queued hide keeps its password.
        savePhoneUnlocked();
        mExecutorService.runTaskOnUI(() -> mLockView.hideView());
    }

    private void tryAdminUnlock() {
        if (!mDeviceOwner.isDeviceOwnerActive()) {
            return;
        }

        try {
            // An empty password is passed; setAdminPassword then drops the minimum length to 0.
            boolean success = setAdminPassword("");
            HyperLog.d(TAG, "Unlock phone by DPM " + (success ? "success." : "failed."));
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed unlocking with admin.");
        }
    }

    @SuppressLint("ApplySharedPref")
    private void savePhoneUnlocked() {
        mPassword = "";
        // Removing the key, not storing an empty value, makes getScreenLockPassword return null,
        // so relockPhoneIfNeeded does nothing.
        mPrefs.edit().remove(KEY_PASSWORD).commit();
    }
    // endregion

    /**
     * If last status was locked, relock the phone.
     */
    @Override
    public void relockPhoneIfNeeded() {
        // null means no saved lock; an empty saved value would also show nothing, because
        // lockPhoneWithPassword returns early on it.
        String password = getScreenLockPassword();
        if (password != null) {
            lockPhoneWithPassword(password);
        }
    }

    private String getScreenLockPassword() {
        return mPrefs.getString(KEY_PASSWORD, null);
    }

    /**
     * Sets the minimum password length to the new password's length, e.g. "4821" gives 4 and empty
     * gives 0, then resets the password. From Android O on it uses resetPasswordWithToken with a
     * token read from preferences, or empty bytes if none is stored. Returns whether the platform
     * accepted the reset.
     */
    private boolean setAdminPassword(String pass) {
        DevicePolicyManager dpm = ServiceUtil.getDPM(mContext);
        dpm.setPasswordMinimumLength(ServiceUtil.getAdminComponent(mContext), CommonUtil.isEmpty(pass) ? 0 : pass.length());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            HyperLog.d(TAG, "Seting admin password with token");
            return dpm.resetPasswordWithToken(ServiceUtil.getAdminComponent(mContext), pass, mPrefs.getString("tknpsres", "").getBytes(), DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
        } else {
            HyperLog.d(TAG, "Seting admin password");
            return dpm.resetPassword(pass, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
        }
    }
}
