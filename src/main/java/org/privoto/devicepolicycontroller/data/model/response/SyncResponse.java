/*
 * Gson target for a simpler sync payload holding a device name, a lock PIN, string lists of
 * blocked and forced apps, and an uninstall flag. Unlike the other responses here it has setters,
 * so callers can change values after parsing.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncResponse {

    @SerializedName("device_name")
    @Expose
    private String deviceName;

    /**
     * Bound to an Integer, unlike the String lockPin in DeviceInfoSyncResponse; a missing key
     * gives null.
     */
    @SerializedName("lock_pin")
    @Expose
    private Integer lockPin;
    /**
     * Both lists default to null and stay null when their keys are absent, so callers should check
     * before iterating.
     */
    @SerializedName("blocked_apps")
    @Expose
    private List<String> blockedApps = null;
    @SerializedName("forced_apps")
    @Expose
    private List<String> forcedApps = null;
    @SerializedName("maw_uninstall_allowed")
    @Expose
    private Boolean mawUninstallAllowed;

    public List<String> getBlockedApps() {
        return this.blockedApps;
    }

    public void setBlockedApps(List<String> blockedApps) {
        this.blockedApps = blockedApps;
    }

    public Integer getLockPin() {
        return this.lockPin;
    }

    public void setLockPin(Integer lockPin) {
        this.lockPin = lockPin;
    }

    public List<String> getForcedApps() {
        return this.forcedApps;
    }

    public void setForcedApps(List<String> forcedApps) {
        this.forcedApps = forcedApps;
    }

    public Boolean getMawUninstallAllowed() {
        return mawUninstallAllowed;
    }

    public void setMawUninstallAllowed(Boolean mawUninstallAllowed) {
        this.mawUninstallAllowed = mawUninstallAllowed;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

}
