/*
 * Reads the "auth_token" string from an enrollment reply; getAuthToken returns null if the key is
 * missing.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnterpriseEnrollResponse {
    @SerializedName("auth_token")
    @Expose
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

}
