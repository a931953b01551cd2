/*
 * Base Gson body holding the emm_id key that several payloads here extend; create is a factory
 * that calls the constructor.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmmPayload {

    @Expose
    @SerializedName("emm_id")
    private String emmId;

    public EmmPayload(String emmId) {
        this.emmId = emmId;
    }

    public static EmmPayload create(String emmId) {
        return new EmmPayload(emmId);
    }
}
