/*
 * Implements the app-block contract by delegating rule storage and checks to AppBlockSettings.
 * Rule changes are posted as tasks through the executor's UI method, while read-only queries run
 * on the calling thread. The constructor registers the instance as a settings listener on the
 * device administration, so each new settings object calls reloadInternetBlock. That method starts
 * or stops the VPN service according to whether the settings allow it.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import android.content.Context;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.data.model.DeviceSettings;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public class AppBlockServiceImpl implements AppBlockService, DeviceAdministration.SettingsChangedListener {
    private final Context mContext;
    private final ExecutorService mExecutorService;
    private final DeviceAdministration mDeviceAdmin;

    public AppBlockServiceImpl(Context context,
                               ExecutorService executorService,
                               DeviceAdministration deviceAdmin) {

        mContext = context;
        mExecutorService = executorService;
        mDeviceAdmin = deviceAdmin;

        // From here on, each device settings change reaches onNewDeviceSettings and reloads the
        // internet block.
        mDeviceAdmin.addSettingsChangedListener(this);
    }

    @Override
    public void blockApps(List<ApplicationRule> appsToBlock) {
        mExecutorService.runTaskOnUI(() -> AppBlockSettings.updateBlockingRules(mContext, appsToBlock));
    }

    @Override
    public void blockApp(String packageName) {
        mExecutorService.runTaskOnUI(() -> AppBlockSettings.setBlockRule(mContext, packageName, true));
    }

    @Override
    public void unblockApp(String packageName) {
        mExecutorService.runTaskOnUI(() -> AppBlockSettings.setBlockRule(mContext, packageName, false));
    }

    @Override
    public boolean isAppBlocked(String packageName) {
        // A package is blocked only if its rule blocks it on the current network and either its
        // daily window contains now or its monthly data limit is reached. A rule with neither a
        // start time nor a data limit passes the first of these checks, so it blocks at all times.
        // The short-circuit matters: the two later checks read the rule without a null check, and
        // isAppBlocked returns false first when no rule exists.
        return
                AppBlockSettings.isAppBlocked(mContext, packageName) &&
                        (
                                AppBlockSettings.checkTimeScheduling(mContext, packageName) ||
                                        AppBlockSettings.checkDataUsageOfApp(mContext, packageName)
                        );
    }

    @Override
    public void restrictApp(String packageName, long traffic) {
        mExecutorService.runTaskOnUI(() -> AppBlockSettings.setRestrictRule(mContext, packageName, traffic));
    }

    @Override
    public void deleteRules() {
        // getRules returns a new list, so the removals that unblockApp posts do not disturb this
        // loop.
        List<ApplicationRule> rules = AppBlockSettings.getRules(mContext);
        for (int i = 0; i < rules.size(); i++)
            unblockApp(rules.get(i).getPackageName());
        reloadInternetBlock();
    }

    @Override
    public boolean canUnlockWithPasscode(String packageName) {
        ApplicationRule rule = AppBlockSettings.getRuleFor(mContext, packageName);
        // Unlockable only when a rule exists and CommonUtil.isEmpty rejects its passcode as empty.
        return rule != null && !CommonUtil.isEmpty(rule.getPasscode());
    }

    @Override
    public void reloadInternetBlock() {
        // Stores the permission in VPNService's static field, then reloads the VPN when it is
        // allowed or stops it when it is not.
        VPNService.isVPNServiceAllowed = mDeviceAdmin.getDeviceSettings().isVpnServiceAllowed();

        if (VPNService.isVPNServiceAllowed) {
            VPNService.reload(mContext);
        } else {
            VPNService.stop(mContext);
        }
    }

    @Override
    public String getAppUnblockAccessPassword(String packageName) {
        ApplicationRule appRule = AppBlockSettings.getRuleFor(mContext, packageName);
        // Null when the package has no rule; otherwise the rule's passcode, which may itself be
        // null.
        return appRule != null ? appRule.getPasscode() : null;
    }

    @Override
    public void onNewDeviceSettings(DeviceSettings newSettings) {
        reloadInternetBlock();
    }

}
