/*
 * Declares callbacks for errors and system messages, each overloaded with a flag that says whether
 * a notification should be issued as well.
 */
package org.privoto.devicepolicycontroller.message.system;

import org.privoto.devicepolicycontroller.data.model.message.ErrorMessage;
import org.privoto.devicepolicycontroller.data.model.message.SystemMessage;

public interface SystemMessageHandler {

    void onNewError(ErrorMessage errorMessage);

    void onNewError(ErrorMessage errorMessage, boolean issueNotification);

    void onNewSystemMessage(SystemMessage systemMessage);

    void onNewSystemMessage(SystemMessage systemMessage, boolean issueNotification);

}
