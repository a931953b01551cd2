/*
 * List request body with emm_id and an optional last-modified text under lm; the one-argument
 * constructor leaves lm null.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GetListPayload extends EmmPayload {

    /**
     * Pattern is day-month-year with 24-hour time, in the device's default locale.
     */
    public static SimpleDateFormat LAST_MODIFIED_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    @SerializedName("lm")
    @Expose
    private String lastModified;

    public GetListPayload(String emmId, String lastModified) {
        super(emmId);
        this.lastModified = lastModified;
    }

    public GetListPayload(String emmId) {
        super(emmId);
    }
}
