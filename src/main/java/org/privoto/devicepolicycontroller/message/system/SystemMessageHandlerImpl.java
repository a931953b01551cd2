/*
 * Each incoming error or system message is first passed as plain text to LogRepository, then, if
 * the flag allows, to NotificationManager along with the full message object. The one-argument
 * overloads forward true, so callers that don't choose get both a log entry and a notification.
 * Because logging comes first, the log write is requested even if issuing the notification throws.
 */
package org.privoto.devicepolicycontroller.message.system;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.message.ErrorMessage;
import org.privoto.devicepolicycontroller.data.model.message.SystemMessage;
import org.privoto.devicepolicycontroller.message.notification.NotificationManager;

/**
 * Logs system and error messages and optionally issues a notification for them.
 */
public class SystemMessageHandlerImpl implements SystemMessageHandler {

    private final NotificationManager mNotificationManager;
    private final LogRepository mLogRepository;

    @Inject
    public SystemMessageHandlerImpl(NotificationManager notificationManager,
                                    LogRepository logRepository) {
        mNotificationManager = notificationManager;
        mLogRepository = logRepository;
    }

    @Override
    public void onNewError(ErrorMessage errorMessage) {
        onNewError(errorMessage, true);
    }

    @Override
    public void onNewError(ErrorMessage errorMessage, boolean issueNotification) {
        mLogRepository.addErrorLog(errorMessage.getErrorMsg());
        if (issueNotification) {
            // The second argument is false in both paths; its effect is decided inside
            // NotificationManager.
            mNotificationManager.issueNotificationFor(errorMessage, false);
        }
    }

    @Override
    public void onNewSystemMessage(SystemMessage systemMessage) {
        onNewSystemMessage(systemMessage, true);
    }

    @Override
    public void onNewSystemMessage(SystemMessage systemMessage, boolean issueNotification) {
        mLogRepository.addSystemLog(systemMessage.getMsg());
        if (issueNotification) {
            mNotificationManager.issueNotificationFor(systemMessage, false);
        }
    }

}
