/*
 * Handles messages from the admin by storing the message text in the user message repository, then
 * issuing a notification for the same Message and logging its body. Both handleMessage overloads
 * end in the two-argument form, and that form ignores its highPriority argument.
 */
package org.privoto.devicepolicycontroller.message;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.message.notification.NotificationManager;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepository;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Handler to deal with {@link Message}s that contain a message from the admin.
 *
 */
public class AdminMessageHandler implements MessageHandler {

  /**
   * Tag attached to this handler's HyperLog lines.
   */
  private static final String TAG = AdminMessageHandler.class.getSimpleName();

  private final UserMessageRepository mRepo;
  private final NotificationManager mNotifManager;

  @Inject
  public AdminMessageHandler(UserMessageRepository repository,
  NotificationManager notficationManager) {
    mRepo = repository;
    mNotifManager = notficationManager;
  }

  @Override
  public void handleMessage(Message message) {
    handleMessage(message,true);
  }

  @Override
  public void handleMessage(Message message, boolean highPriority) {
    // The message is stored before the notification is raised. Only the body comes from the
    // Message; the other two arguments are fixed here.
    mRepo.saveAdminMessage("",
            message.getMessage(), null);
    // Admin messages are always issued with high priority
    mNotifManager.issueNotificationFor(message,true);
    HyperLog.d(TAG, "Message Notification Body: " + message.getMessage());
  }
}
