/*
 * Reads the "imei_required" flag; as a primitive boolean it stays false when the key is absent.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImeiRequiredForEnroll {
    @Expose
    @SerializedName("imei_required")
    private boolean imeiRequired;

    public boolean isImeiRequired() {
        return imeiRequired;
    }
}
