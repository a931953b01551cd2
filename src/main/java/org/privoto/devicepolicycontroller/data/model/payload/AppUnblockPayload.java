/*
 * Gson request body pairing the inherited emm_id with an app package name, serialized under the
 * key app_id.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUnblockPayload extends EmmPayload {

    @SerializedName("app_id")
    @Expose
    private String appPackageName;

    public AppUnblockPayload(String emmId, String appPackageName) {
        super(emmId);
        this.appPackageName = appPackageName;
    }

}
