package org.privoto.devicepolicycontroller.message;

import java.util.HashMap;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.message.Message;

/**
 * Implementation of the {@link MessageHandlerFactory}.
 *
 */
public class MessageHandlerFactoryImpl implements MessageHandlerFactory {

    /**
     * Only message types 2 and 4 are registered, so getHandlerForType returns null for any other
     * type.
     */
    private final HashMap<Integer, MessageHandler> handlers = new HashMap<>(2);
    /**
     * Dispatches by the message's own type; a type without a handler is ignored. The one-argument
     * form passes low priority, but both registered handlers notify with high priority anyway.
     */
    private MessageHandler defaultHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message message) {
            handleMessage(message,false);
        }
        @Override
        public void handleMessage(Message message, boolean highPriority) {
            MessageHandler handler = getHandlerForType(message.getMessageType());
            if (handler != null) {
                handler.handleMessage(message, highPriority);
            }
        }
    };

    @Inject
    public MessageHandlerFactoryImpl(UpdateAppMessageHandler updateAppMessageHandler,
                                     AdminMessageHandler adminMessageHandler) {
        handlers.put(Message.UPDATE_APP_MSG, updateAppMessageHandler);
        handlers.put(Message.SERVER_MSG, adminMessageHandler);
    }

    @Override
    public MessageHandler getHandlerForType(int messageType) {
        return handlers.get(messageType);
    }

    @Override
    public MessageHandler getDefault() {
        return defaultHandler;
    }
}
