/*
 * Server-type message with the given text as body, no title, an empty sender and the current time.
 */
package org.privoto.devicepolicycontroller.data.model.message;

public class ServerMessage extends Message {

    private ServerMessage(String msg) {
        super(null, msg, null, SERVER_MSG);
    }

    public static ServerMessage newMessage(String msg) {
        return new ServerMessage(msg);
    }
}
