/*
 * Reacts to accessibility events. When the foreground package changes to one the block service
 * reports as blocked, it shows the blocked-app view. The view carries a passcode field when the
 * rule has a passcode; otherwise the user is also sent to the home screen. A correct passcode
 * records the package in AppBlockSettings.tempUnlockedApp and reloads the internet block, while a
 * wrong passcode or an unblock request sends the user home. Unblock requests go to the EMM API
 * asynchronously, and the result is shown as a toast.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.model.payload.AppUnblockPayload;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.appblock.view.AppBlockedView;
import org.privoto.devicepolicycontroller.service.monitor.AccessibilityMonitorServiceListener;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppScreenBlock implements AccessibilityMonitorServiceListener {
    private static final String TAG = "AppScreenBlock";

    private final AppBlockedView mView;
    private final AppBlockService mAppBlockService;
    private final EmmAPI mEmmAPI;
    /**
     * Package from the last counted event; it starts empty, so the first event with a package
     * always counts as new.
     */
    private String mLastOpenedApp;
    private final UserManager mUserManager;
    /**
     * Captured by showAppBlockedView; the view listener uses it for global actions, so it stays
     * null until a blocked view has been shown.
     */
    private AccessibilityService service;

    @Inject
    public AppScreenBlock(AppBlockedView view,
                          AppBlockService appBlockService,
                          UserManager appUserManager,
                          EmmAPI emmAPI) {
        mView = view;
        // The listener is created before the other fields are assigned; its callbacks read them
        // only later, when invoked.
        mView.setListener(buildAppBlockViewListener());

        mAppBlockService = appBlockService;
        mEmmAPI = emmAPI;
        mLastOpenedApp = "";
        mUserManager = appUserManager;
    }

    private AppBlockedView.AppBlockViewListener buildAppBlockViewListener() {
        return new AppBlockedView.AppBlockViewListener() {
            @Override
            public void onOkClick(String userPassword, String packageName) {
                String appAccessPassword = mAppBlockService.getAppUnblockAccessPassword(packageName);
                // Comparing from the user's side returns false for a null rule passcode, but
                // userPassword itself must not be null.
                if (userPassword.equals(appAccessPassword)) {
                    // The unlock lasts until the next new-app event, which reloads the block and
                    // clears this field.
                    AppBlockSettings.tempUnlockedApp = packageName;
                    mAppBlockService.reloadInternetBlock();
                    hideLock();
                } else {
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                    hideLock();
                }
            }

            @Override
            public void onRequestUnblockClick(String packageName) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                hideLock();
                // The view is hidden before the network call is enqueued; the callback runs later.
                sendUnblockRequest(packageName);
            }
        };
    }

    private void hideLock() {
        mView.hideView();
    }

    private void sendUnblockRequest(String packageName) {
        AppUnblockPayload appUnblockPayload = new AppUnblockPayload(mUserManager.getEmmID(), packageName);
        mEmmAPI.requestUnblockApp(appUnblockPayload).enqueue(buildAppUnblockRequestCallback(packageName));
    }

    private Callback<Void> buildAppUnblockRequestCallback(String packageName) {
        return new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful response counts as sent. Any other response is logged and
                // shown as a failure toast, like a network error in onFailure.
                if (response.isSuccessful()) {
                    Toast.makeText(mView.getContext(), String.format("Unblock request sent for %s",
                            ServiceUtil.getAppNameForPackage(mView.getContext().getPackageManager(), packageName)),
                            Toast.LENGTH_LONG).show();
                } else {
                    HyperLog.e(TAG, String.format("Failed sending unlock request for: %s; Response: %s", packageName, response));
                    showUnblockRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showUnblockRequestFailed();
                HyperLog.e(TAG, "Failed sending unlock request for: " + packageName, t);
            }

            private void showUnblockRequestFailed() {
                Toast.makeText(mView.getContext(), "Sending unlock request failed.", Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onServiceStarted() {

    }

    @Override
    public void onServiceStopped() {

    }

    @Override
    public void onNewUserAction(AccessibilityEvent event, AccessibilityService service) {

        // Events without a package name are ignored.
        if (event.getPackageName() != null) {
            String packageName = event.getPackageName().toString();
            if (isNewAppOpened(packageName)) {
                // Switching away from a temporarily unlocked app reloads the internet block, and
                // the unlock is cleared on every new-app event.
                if (!CommonUtil.isEmpty(AppBlockSettings.tempUnlockedApp))
                    mAppBlockService.reloadInternetBlock();
                AppBlockSettings.tempUnlockedApp = "";
                if (mAppBlockService.isAppBlocked(packageName)) {
                    if (mAppBlockService.canUnlockWithPasscode(packageName)) {
                        if (!packageName.equals(AppBlockSettings.tempUnlockedApp))
                            showAppBlockedView(packageName, service, true);
                    } else {
                        AppBlockSettings.tempUnlockedApp = "";
                        // Without a passcode the view offers no unlock, and showAppBlockedView
                        // sends the user home at once.
                        showAppBlockedView(packageName, service, false);
                    }

                }
            }
        }
    }

    private boolean isNewAppOpened(String packageName) {
        // Events from this app's own package are skipped and leave mLastOpenedApp unchanged.
        // Repeated events from the same package count only once.
        boolean isNewApp = !mLastOpenedApp.equals(packageName) && !packageName.equals(mView.getContext().getPackageName());
        if (isNewApp) mLastOpenedApp = packageName;
        return isNewApp;
    }

    private void showAppBlockedView(String packageName, AccessibilityService service, boolean canUnlock) {
        // Captured so the view listener can perform global actions later.
        this.service = service;
        mView.showView(ServiceUtil.getAppNameForPackage(mView.getContext(), packageName), canUnlock, packageName);
        if (!canUnlock) service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
    }
}
