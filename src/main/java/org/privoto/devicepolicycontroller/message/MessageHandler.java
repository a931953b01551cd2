package org.privoto.devicepolicycontroller.message;

import org.privoto.devicepolicycontroller.data.model.message.Message;

/**
 * Handles a {@link Message} received from the server.
 *
 */
public interface MessageHandler {

    void handleMessage(Message message);

    /**
     * The caller decides highPriority; what it changes is left to the implementation.
     */
    void handleMessage(Message message, boolean highPriority);
}
