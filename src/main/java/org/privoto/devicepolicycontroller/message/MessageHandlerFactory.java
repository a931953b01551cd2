package org.privoto.devicepolicycontroller.message;

/**
 * Factory for returning appropriate message handlers.
 *
 */
public interface MessageHandlerFactory {

    /**
     * Returns null when no handler is registered for the type.
     */
    MessageHandler getHandlerForType(int messageType);

    MessageHandler getDefault();
}
