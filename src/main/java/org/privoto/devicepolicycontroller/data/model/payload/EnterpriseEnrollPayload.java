/*
 * Enrollment request body that copies six fields from an EnterpriseInfo and adds emm_id and imei,
 * both serialized by Gson. Equality compares those eight values, and toString prints them plus the
 * group id and group name.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.privoto.devicepolicycontroller.data.model.EnterpriseInfo;

public class EnterpriseEnrollPayload extends EnterpriseInfo {

    @Expose
    @SerializedName("emm_id")
    private final String emmId;

    @Expose
    @SerializedName("imei")
    private final String imei;

    public EnterpriseEnrollPayload(EnterpriseInfo enterpriseInfo, String emmId, String imei) {
        // Passes the source's enterprise name, id, device name, phone, owner name and owner email
        // to the parent constructor; enterpriseInfo must be non-null.
        super(enterpriseInfo.getEnterpriseName(),
                enterpriseInfo.getId(),
                enterpriseInfo.getDeviceName(),
                enterpriseInfo.getPhoneNumber(),
                enterpriseInfo.getOwnerName(),
                enterpriseInfo.getOwnerEmail());
        this.emmId = emmId;
        this.imei = imei;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance can equal this one.
        if (!(o instanceof EnterpriseEnrollPayload)) return false;
        EnterpriseEnrollPayload that = (EnterpriseEnrollPayload) o;
        // Group id and group name are not compared, even though toString shows them.
        return Objects.equals(emmId, that.emmId) &&
                Objects.equals(imei, that.imei) &&
                Objects.equals(getEnterpriseName(), that.getEnterpriseName()) &&
                Objects.equals(getId(), that.getId()) &&
                Objects.equals(getDeviceName(), that.getDeviceName()) &&
                Objects.equals(getPhoneNumber(), that.getPhoneNumber()) &&
                Objects.equals(getOwnerName(), that.getOwnerName()) &&
                Objects.equals(getOwnerEmail(), that.getOwnerEmail());
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "{" +
                "emmId='" + emmId + '\'' +
                ", imei='" + imei + '\'' +
                ", entName='" + getEnterpriseName() + '\'' +
                ", endId='" + getId() + '\'' +
                ", groupId='" + getGroupId() + '\'' +
                ", groupdName='" + getGroupName() + '\'' +
                ", deviceName='" + getDeviceName() + '\'' +
                ", phoneNum='" + getPhoneNumber() + '\'' +
                ", ownerName='" + getOwnerName() + '\'' +
                ", ownerEmail='" + getOwnerEmail() + '\'' +
                '}';
    }
}
