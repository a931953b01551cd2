/*
 * Gson body that sends one enterprise id under the key enterprise_id.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnterpriseIdPayload {

    @SerializedName("enterprise_id")
    @Expose
    private String id;

    public EnterpriseIdPayload(String id) {
        this.id = id;
    }

}
