/*
 * Watches accessibility events from the system settings app and, when a screen that manages device
 * admins or shows this app's own entry comes up, goes back and covers it with a full-screen
 * restricted view. Each event first passes a pause check. It then has to match a settings screen,
 * judged by the event's class name, its text and the node tree under its source. Two policy checks
 * from the device administration follow, and only then come the back action and the overlay. The
 * installed-app label list is built once in the constructor and tells this app's own page apart
 * from pages that also list other apps. The pause flag and pause counter are static, so setPause
 * affects every instance.
 */
package org.privoto.devicepolicycontroller.service.lock;

import android.accessibilityservice.AccessibilityService;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceConfiguration;
import org.privoto.devicepolicycontroller.service.lock.view.AdminRestrictedView;
import org.privoto.devicepolicycontroller.service.monitor.AccessibilityMonitorServiceListener;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Listens for Accessibility events and blocks the device admin settings of this app
 */
public class SettingsRestrictedLock implements AccessibilityMonitorServiceListener {

    /**
     * Lower-cased once so event text can be compared without regard to case; findApp also compares
     * it ignoring case.
     */
    private final String mAppNameLowerCase;
    private final AdminRestrictedView mView;
    private final DeviceAdministration mDeviceAdmin;

    /**
     * Sorted labels of the installed apps other than this package, taken once at construction, so
     * apps installed later are not in it.
     */
    private List<String> mDeviceAppList;
    /**
     * Static and volatile: setPause clears it, the delayed executor task sets it back, and
     * onNewUserAction reads it, so each write is seen by whichever thread reads next.
     */
    private static volatile boolean mIsRunning = true;
    /**
     * Counts pauses, so that only the timer of the latest one resumes blocking.
     */
    private static volatile int mPauseCount;

    @Inject
    public SettingsRestrictedLock(PackageManager packageManager,
                                  AdminRestrictedView view,
                                  DeviceAdministration deviceAdmin,
                                  MessageResourceProvider messageResourceProvider) {
        mView = view;
        // The view's two buttons report to this lock, and both only hide the overlay.
        mView.setListener(buildAdminViewListener());
        mDeviceAdmin = deviceAdmin;

        mAppNameLowerCase = messageResourceProvider.getMessage(R.string.app_name).toLowerCase();
        mDeviceAppList = getInstalledApps(packageManager);
    }

    /**
     * Fills the field as well as returning it, and the constructor assigns the same list back.
     * This app's own package is skipped, so its label is not counted as an other app by
     * findOtherApps.
     */
    private List<String> getInstalledApps(PackageManager packageManager) {
        List<ApplicationInfo> packages =
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        mDeviceAppList = new ArrayList<>(packages.size());
        for (ApplicationInfo applicationInfo : packages) {
            if (!applicationInfo.packageName.equals("org.privoto.devicepolicycontroller")) {
                mDeviceAppList.add(ServiceUtil.getAppNameForPackage(packageManager, applicationInfo.packageName));
            }
        }
        Collections.sort(mDeviceAppList);

        return mDeviceAppList;
    }

    private AdminRestrictedView.AdminViewListener buildAdminViewListener() {
        return new AdminRestrictedView.AdminViewListener() {
            @Override
            public void onOkClick() {
                mView.hideView();
            }

            @Override
            public void onRequestUnblockClick() {
                mView.hideView();
            }
        };
    }

    @Override
    public void onNewUserAction(AccessibilityEvent event, AccessibilityService service) {
        // While paused by setPause, events are dropped without any check.
        if (!mIsRunning) {
            return;
        }

        // Events without a package are ignored, since isSettings calls toString on it.
        if (event.getPackageName() != null) {
            if (isAdminSettingsOpened(event)) {
                // The overlay needs uninstall to be disallowed by the device settings and all four
                // configurations to be in place; otherwise the screen is left open.
                if (!mDeviceAdmin.getDeviceSettings().isUninstallAllowed()
                        && isDeviceFullyConfigured()) {
                    showAdminRestrictedScreen(service);
                }
            }
        }
    }

    /**
     * True when the event comes from settings and either looks like an admin screen itself, or is
     * a SubSettings page whose tree names this app and no other installed app. For example, a page
     * titled only with this app's label matches, while a list that also shows another app's label
     * does not.
     */
    private boolean isAdminSettingsOpened(AccessibilityEvent event) {
        return isSettings(event) &&
                (isAdminSettings(event) ||
                        (isSubSettings(event) &&
                                (isFocusSettings(event.getSource()))));
    }

    private boolean isSettings(AccessibilityEvent event) {
        // Substring test, so any package name containing this text counts as settings.
        return event.getPackageName().toString().contains("com.android.settings");
    }

    private boolean isAdminSettings(AccessibilityEvent event) {
        // The admin-add screen is caught by class name. Otherwise, any event text that contains
        // "admin" or this app's name, as a lower-case substring, is enough.
        if (event.getClassName().toString().toLowerCase().contains("deviceadminadd")) {
            return true;
        }

        for (CharSequence text : event.getText()) {
            String lowerCase = text.toString().toLowerCase();
            if (lowerCase.contains("admin") || lowerCase.contains(mAppNameLowerCase)) {
                return true;
            }
        }

        return false;
    }

    private boolean isSubSettings(AccessibilityEvent event) {
        // Exact class name match, unlike the substring tests above.
        return event.getClassName().equals("com.android.settings.SubSettings");
    }

    private boolean isFocusSettings(AccessibilityNodeInfo source) {
        // A missing source or class name counts as no match, because findApp relies on the class
        // name being present.
        if (source != null && source.getClassName() != null) {
            return findFocusApp(source) && !findOtherApps(source);
        }

        return false;
    }

    private boolean findFocusApp(AccessibilityNodeInfo source) {
        return findApp(source, mAppNameLowerCase);
    }

    /**
     * Depth-first search: a node whose class name contains TextView matches only when its full
     * text equals app ignoring case, so "Foo Bar" does not match "Foo". Other nodes recurse into
     * their children.
     */
    private boolean findApp(AccessibilityNodeInfo source, String app) {
        try {
            // text views are compared directly, other nodes are searched through their children
            CharSequence className = source.getClassName();
            if (className.toString().contains("TextView")) {
                CharSequence text = source.getText();
                return text != null && text.toString().equalsIgnoreCase(app);
            }
            for (int i = 0; i < source.getChildCount(); i++) {
                if (findApp(source.getChild(i), app)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean findOtherApps(AccessibilityNodeInfo source) {
        // Runs one full tree search per installed app, so the cost grows with the number of apps
        // times the tree size.
        for (String app : mDeviceAppList) {
                if (findApp(source, app)) {
                    return true;
                }
        }
        return false;
    }

    private boolean isDeviceFullyConfigured() {
        return !mDeviceAdmin.isConfigurationMissing(DeviceConfiguration.USER_MONITOR_PERMISSION) &&
                !mDeviceAdmin.isConfigurationMissing(DeviceConfiguration.SCREEN_OVERLAY_PERMISSION) &&
                !mDeviceAdmin.isConfigurationMissing(DeviceConfiguration.DATA_USAGE_ACCESS) &&
                !mDeviceAdmin.isConfigurationMissing(DeviceConfiguration.ADMIN_ACCESS);
    }

    private void showAdminRestrictedScreen(AccessibilityService service) {
        // Back is sent first to leave the settings screen, then the overlay covers whatever shows
        // next.
        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        mView.showView();
    }

    @Override
    public void onServiceStarted() {
        // NO-OP
    }

    @Override
    public void onServiceStopped() {
        // NO-OP
    }

    /**
     * Stops blocking for waitTime milliseconds. The executor sets the flag back after that delay,
     * unless a later pause was asked for in the meantime.
     */
    public static void setPause (int waitTime, ExecutorService executorService){
        HyperLog.d("SettingsRestrictedLock","Pausing for "+waitTime+"ms");
        mIsRunning =false;
        // Each call takes a new number, and only the task whose number is still the latest
        // restores blocking. Example: setPause(5000) followed at once by setPause(1000) gives
        // numbers 1 and 2. The task due after 1000 ms sees 2 == 2 and resumes; the one after 5000
        // ms sees 1 != 2 and does nothing.
        final int pause = ++mPauseCount;
        executorService.runTask(()->{
            if (pause == mPauseCount) {
                mIsRunning=true;
                HyperLog.d("SettingsRestrictedLock","Resuming");
            }
        }, waitTime);
    }
}
