/*
 * Update-type message with no title or body, an empty sender and the current time as its
 * timestamp.
 */
package org.privoto.devicepolicycontroller.data.model.message;

public class UpdateAppMessage extends Message {

    private UpdateAppMessage() {
        super(null, null, null, UPDATE_APP_MSG);
    }

    public static UpdateAppMessage newMessage() {
        return new UpdateAppMessage();
    }
}
