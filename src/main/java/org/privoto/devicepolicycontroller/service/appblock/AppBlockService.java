/*
 * Contract for app blocking: callers change per-package rules, ask whether a package is blocked
 * now or may be unlocked by passcode, and trigger a reload of the internet block.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.ApplicationRule;

public interface AppBlockService {
    void blockApps(List<ApplicationRule> appsToBlock);

    void blockApp(String packageName);

    void unblockApp(String packageName);

    boolean isAppBlocked(String packageName);

    void restrictApp(String packageName, long traffic);

    void deleteRules();

    boolean canUnlockWithPasscode(String packageName);

    void reloadInternetBlock();

    String getAppUnblockAccessPassword(String packageName);
}
