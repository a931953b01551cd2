/*
 * Configuration status report that sends emm_id, a configured flag under c, and a list of missing
 * service names under s.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class MissingConfigPayload extends EmmPayload {

    @SerializedName("c")
    @Expose
    private boolean configured;

    @SerializedName("s")
    @Expose
    private List<String> missingServices;

    /**
     * The list is stored as given, not copied, so later changes the caller makes show up in the
     * payload.
     */
    public MissingConfigPayload(String emmId, boolean configured, @NonNull List<String> missingServices) {
        super(emmId);
        this.configured = configured;
        this.missingServices = missingServices;
    }

    /**
     * Uses an immutable empty list, so Gson writes s as an empty array rather than leaving it
     * null.
     */
    public MissingConfigPayload(String emmId, boolean configured) {
        super(emmId);
        this.configured = configured;
        this.missingServices = Collections.emptyList();
    }

    public boolean isConfigured() {
        return configured;
    }

    @Override
    public String toString() {
        return "MissingConfigPayload{" +
                "configured=" + configured +
                ", missingServices=" + missingServices +
                '}';
    }
}
