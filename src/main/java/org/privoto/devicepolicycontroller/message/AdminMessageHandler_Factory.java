/*
 * Builds AdminMessageHandler instances for Dagger. get() resolves a UserMessageRepository and a
 * NotificationManager from their providers and passes them to newInstance, which calls the
 * injectable constructor. create wraps the two providers. newInstance can also be used directly
 * when both dependencies are already resolved.
 */
package org.privoto.devicepolicycontroller.message;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.notification.NotificationManager;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepository;

public final class AdminMessageHandler_Factory implements Factory<AdminMessageHandler> {
  private final Provider<UserMessageRepository> repositoryProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public AdminMessageHandler_Factory(Provider<UserMessageRepository> repositoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public AdminMessageHandler get() {
    // Every call constructs a new AdminMessageHandler, and this factory keeps no instance between
    // calls.
    return newInstance(repositoryProvider.get(), notificationManagerProvider.get());
  }

  public static AdminMessageHandler_Factory create(
      Provider<UserMessageRepository> repositoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new AdminMessageHandler_Factory(repositoryProvider, notificationManagerProvider);
  }

  public static AdminMessageHandler newInstance(UserMessageRepository repository,
      NotificationManager notficationManager) {
    return new AdminMessageHandler(repository, notficationManager);
  }
}
