/*
 * Holds enterprise, device, group and owner details as a plain Gson object mapped from snake_case
 * JSON keys. It has no Room annotations, so it is never a table row. Its fields are filled by
 * Gson, by one of the constructors, or later through setters.
 */
package org.privoto.devicepolicycontroller.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class EnterpriseInfo {

    /**
     * This is read from enterprise_id and is the enterprise's id. The device's id is held
     * separately in deviceId.
     */
    @Expose
    @SerializedName("enterprise_id")
    private String id;

    @Expose
    @SerializedName("enterprise_name")
    private String enterpriseName;

    @Expose
    @SerializedName("device_name")
    private String deviceName;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    @Expose
    @SerializedName("group_name")
    private String groupName;

    @Expose
    @SerializedName("group_id")
    private String groupId;

    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;

    @Expose
    @SerializedName("owner_name")
    private String ownerName;

    @Expose
    @SerializedName("owner_email_address")
    private String ownerEmail;

    /**
     * Takes the id first and the enterprise name second. The device, group and owner fields stay
     * null.
     */
    public EnterpriseInfo(String id, String enterpriseName) {
        this.enterpriseName = enterpriseName;
        this.id = id;
    }

    /**
     * Takes the enterprise name before the id, which is the reverse of the two-argument
     * constructor. Both are Strings, so the compiler cannot catch a swap. deviceId, groupName and
     * groupId stay null.
     */
    public EnterpriseInfo(String enterpriseName, String id, String deviceName, String phoneNumber,
                          String ownerName, String ownerEmail) {
        this.enterpriseName = enterpriseName;
        this.id = id;
        this.deviceName = deviceName;
        this.phoneNumber = phoneNumber;
        this.ownerName = ownerName;
        this.ownerEmail = ownerEmail;
    }

    /**
     * Leaves every field null.
     */
    public EnterpriseInfo() {
    }

    public void setId(String id) {this.id = id;}

    public void setDeviceName(String deviceName) {this.deviceName = deviceName;}

    public void setPhoneNumber(String phoneNumber) {this.phoneNumber = phoneNumber;}

    public void setOwnerName(String ownerName) {this.ownerName = ownerName;}

    public void setOwnerEmail(String ownerEmail) {this.ownerEmail = ownerEmail;}

    public String getEnterpriseName() {return this.enterpriseName;}

    public String getId() {return this.id;}

    public String getDeviceName() {
        return deviceName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * groupId has no setter and is only filled by Gson.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setEnterpriseName(String name) {
        this.enterpriseName = name;
    }
}
