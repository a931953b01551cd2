/*
 * Gson target for the device sync payload: each field is bound to a JSON key by @SerializedName,
 * and @Expose keeps it for Gson builders that skip unexposed fields. Values are read-only through
 * getters after parsing. Wrapper types mean a key missing from the payload leaves its field null,
 * so callers need null checks before unboxing. The nested "do_mode_policy" object parses into a
 * DOModePolicyResponse, and "blocked_apps" parses into a list of ApplicationRule.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.ApplicationRule;

public class DeviceInfoSyncResponse {

    /**
     * Uses the same "sync_id" key as DataSyncResponse, and both read it as a Long.
     */
    @SerializedName("sync_id")
    @Expose
    private Long syncId;

    /**
     * The PIN is held as a String here, whereas SyncResponse binds the same "lock_pin" key to an
     * Integer.
     */
    @SerializedName("lock_pin")
    @Expose
    private String lockPin;

    /**
     * Field names differ from the keys: "docs" fills isDocumentAvailable and "prv_apps" fills
     * isAppsAvailable, and the getters drop the "is" prefix.
     */
    @SerializedName("docs")
    @Expose
    private Boolean isDocumentAvailable;

    @SerializedName("prv_apps")
    @Expose
    private Boolean isAppsAvailable;

    @SerializedName("wiped")
    @Expose
    private Boolean isDeviceWiped;

    @SerializedName("pass_c")
    @Expose
    private String passwordComplexity;

    /**
     * Reads the same "maw_uninstall_allowed" key that SyncResponse maps to mawUninstallAllowed.
     */
    @SerializedName( "maw_uninstall_allowed")
    @Expose
    private Boolean isUninstallAllowed;

    @SerializedName("device_name")
    @Expose
    private String deviceName;

    @SerializedName("current_app_version")
    @Expose
    private String latestAppVersion;

    @SerializedName("vpn_svc")
    @Expose
    private Boolean isVPNEnabled;

    /**
     * The explicit null initializer matches the default, so an absent "blocked_apps" key leaves
     * getBlockedApps returning null, not an empty list.
     */
    @SerializedName("blocked_apps")
    @Expose
    private List<ApplicationRule> blockedApps = null;

    @SerializedName("do_mode_policy")
    @Expose
    private DOModePolicyResponse DOPolicy;


    /**
     * GPS values are boxed Integers, so a missing key gives null, and unboxing that into an int
     * throws NullPointerException.
     */
    @SerializedName("gps_sampling_interval")
    @Expose
    private Integer gpsSamplingInterval;


    @SerializedName("gps_accuracy")
    @Expose
    private Integer gpsAccuracy;

    /**
     * Working time bounds and workdays stay as raw Strings; this class does no parsing or
     * validation of their format.
     */
    @SerializedName("working_time_start")
    @Expose
    private String workingTimeStart;

    @SerializedName("working_time_end")
    @Expose
    private String workingTimeEnd;

    @SerializedName("workdays")
    @Expose
    private String workdays;

    /**
     * The camelCase keys "rstSync" and "rstSyncDays" differ in style from the snake_case keys
     * above; the date stays a raw String.
     */
    @SerializedName("rstSync")
    @Expose
    private String resetSyncDate;

    @SerializedName("rstSyncDays")
    @Expose
    private Integer resetSyncDays;

    /**
     * Builds a debug string with quotes around the String-typed fields, and prints the lock PIN as
     * received.
     */
    @Override
    public String toString() {
        return "DeviceInfoSyncResponse{" +
                "syncId=" + syncId +
                ", lockPin='" + lockPin + '\'' +
                ", isDocumentAvailable=" + isDocumentAvailable +
                ", isAppsAvailable=" + isAppsAvailable +
                ", isDeviceWiped=" + isDeviceWiped +
                ", passwordComplexity='" + passwordComplexity + '\'' +
                ", isUninstallAllowed=" + isUninstallAllowed +
                ", deviceName='" + deviceName + '\'' +
                ", latestAppVersion='" + latestAppVersion + '\'' +
                ", isVPNEnabled=" + isVPNEnabled +
                ", DOPolicy=" + DOPolicy +
                ", blockedApps=" + blockedApps +
                ", gpsSamplingInterval=" + gpsSamplingInterval +
                ", gpsAccuracy=" + gpsAccuracy +
                ", workingTimeStart='" + workingTimeStart + '\'' +
                ", workingTimeEnd='" + workingTimeEnd + '\'' +
                ", workdays='" + workdays + '\'' +
                '}';
    }

    public Long getSyncId() {
        return syncId;
    }

    public String getLockPin() {
        return lockPin;
    }

    public Boolean getDocumentAvailable() {
        return isDocumentAvailable;
    }

    public Boolean getAppsAvailable() {
        return isAppsAvailable;
    }

    public Boolean getDeviceWiped() {
        return isDeviceWiped;
    }

    public String getPasswordComplexity() {
        return passwordComplexity;
    }

    public Boolean getUninstallAllowed() {
        return isUninstallAllowed;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLatestAppVersion() {
        return latestAppVersion;
    }

    public Boolean getVPNEnabled() {
        return isVPNEnabled;
    }

    public DOModePolicyResponse getDOPolicy() {
        return DOPolicy;
    }


    public List<ApplicationRule> getBlockedApps() {
        return blockedApps;
    }

    public Integer getGpsSamplingInterval() {
        return gpsSamplingInterval;
    }

    public Integer getGpsAccuracy() {
        return gpsAccuracy;
    }

    public String getWorkingTimeStart() {
        return workingTimeStart;
    }

    public String getWorkingTimeEnd() {
        return workingTimeEnd;
    }

    public String getWorkdays() {
        return workdays;
    }

    public String getResetSyncDate() {
        return resetSyncDate;
    }

    public Integer getResetSyncDays() {
        return resetSyncDays;
    }
}
