/*
 * Wraps a message list reply. With no @SerializedName, Gson matches the JSON keys "status",
 * "messages" and "lm" by field name, and getLastModified returns lm.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.Status;

public class MessageListResponse {

    private Status status;
    private List<MessageResponse> messages;
    private String lm;

    public Status getStatus() {
        return status;
    }

    public List<MessageResponse> getMessages() {
        return messages;
    }

    public String getLastModified() {
        return lm;
    }
}
