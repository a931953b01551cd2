package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the log upload. The emm id travels in the request path, so only the log lines are sent.
 */
public class LogPayload {

    @Expose
    @SerializedName("logs")
    private List<String> logs;

    public LogPayload(List<String> logs) {
        this.logs = logs;
    }

    /**
     * Gson skips null fields by default, so a null list sends an empty object.
     */
    public static LogPayload create(List<String> logs) {
        return new LogPayload(logs);
    }
}
