package org.privoto.devicepolicycontroller.service.update;

/**
 * Checks this app's installed version against the latest one the server names.
 */
public interface AppOutdatedCheck {

    /**
     * Asks the user to update when the installed version differs from latestVersion. A null or
     * empty latestVersion is ignored.
     */
    void checkAppVersion(String latestVersion);
}
