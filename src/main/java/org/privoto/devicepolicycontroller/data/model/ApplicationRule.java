/*
 * Per-app policy rule that carries an allowed flag, an allowed data amount, a time window held
 * both as strings and as epoch values, a passcode and a block mode. Gson maps the short JSON keys
 * onto the annotated fields, and fields without @SerializedName use their own names. Constructors
 * chain into the boolean form, which sets package, app name and flag. Equality and hashing use
 * only those three fields.
 */
package org.privoto.devicepolicycontroller.data.model;

import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ApplicationRule {

    @SerializedName("pn")
    private String packageName;
    private String appName;
    private boolean isAllowed;
    /**
     * This value stays 0 when a rule is created through a boolean constructor.
     */
    @SerializedName("mdl")
    private long allowedData;
    @SerializedName("sdt")
    public String startTime;
    @SerializedName("edt")
    public String endTime;
    @SerializedName("pass")
    private String passcode;
    @SerializedName("mode")
    private String blockmode;
    private long startDateTime;
    private long endDateTime;

    public ApplicationRule(String packageName, String applicationName, boolean isAllowed) {
        this.packageName = packageName;
        this.appName = applicationName;
        this.isAllowed = isAllowed;
    }

    /**
     * Chains to the boolean constructor with true, so a rule built with a data amount is always
     * marked allowed.
     */
    public ApplicationRule(String packageName, String applicationName, long allowedData){
        this(packageName, applicationName, true);
        this.allowedData = allowedData;
    }

    /**
     * Copies only the package and application name. The source rule's data amount, times, passcode
     * and block mode are not carried over.
     */
    public ApplicationRule(ApplicationRule applicationRule, boolean isAllowed){
        this(applicationRule.getPackageName(),
                applicationRule.getApplicationName(),
                isAllowed);
    }

    /**
     * Copies only the package and application name, then sets the data amount and, through the
     * chained constructor, isAllowed to true.
     */
    public ApplicationRule(ApplicationRule applicationRule, long allowedData){
        this(applicationRule.getPackageName(),
                applicationRule.getApplicationName(),
                allowedData);
    }

    public ApplicationRule(String packageName, String applicationName, boolean isAllowed, long startDateTime, long endDateTime, long allowedData) {
        this.packageName = packageName;
        this.appName = applicationName;
        this.isAllowed = isAllowed;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.allowedData = allowedData;
    }

    /**
     * Returns true only if the package is installed and its ApplicationInfo.enabled flag is set.
     * An unknown package returns false instead of throwing.
     */
    public boolean isValidForThisDevice(PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return appName;
    }

    public boolean isAllowed() {
        return isAllowed;
    }

    public long getAllowedData() {
        return allowedData;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getBlockmode() {
        return blockmode;
    }

    public void setBlockmode(String blockmode) {
        this.blockmode = blockmode;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Hashes the same three fields that equals compares, which keeps equal rules at equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.packageName, this.appName, this.isAllowed);
    }

    /**
     * Compares the package name, application name and allowed flag of two {@link ApplicationRule}s.
     *
     * @param obj any object is passed
     * @return true if these properties match, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ApplicationRule)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // allowedData, passcode, block mode and times are left out, so two rules that differ only
        // in those compare equal and collapse into one entry in a set or map.
        ApplicationRule otherApplicationRule = (ApplicationRule) obj;
        return Objects.equals(this.packageName, otherApplicationRule.packageName) &&
                Objects.equals(this.appName, otherApplicationRule.appName) &&
                this.isAllowed == otherApplicationRule.isAllowed;
    }
}
