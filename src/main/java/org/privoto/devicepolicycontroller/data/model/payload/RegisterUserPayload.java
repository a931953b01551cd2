/*
 * Registration body that sends a device id and a Firebase messaging token; both are final and set
 * once.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterUserPayload {
    @Expose
    @SerializedName("device_id")
    private final String deviceId;

    @Expose
    @SerializedName("firebase_token")
    private final String firebaseToken;

    /**
     * Arguments come token first, then device id, which is the reverse of the field order.
     */
    public RegisterUserPayload(String firebaseToken, String deviceId) {
        this.firebaseToken = firebaseToken;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "RegisterUserPayload{" +
                "deviceId='" + deviceId + '\'' +
                ", firebaseToken='" + firebaseToken + '\'' +
                '}';
    }
}
