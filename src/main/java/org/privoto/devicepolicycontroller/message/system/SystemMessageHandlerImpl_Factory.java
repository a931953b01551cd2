/*
 * Dagger factory that builds a SystemMessageHandlerImpl from a notification manager provider and a
 * log repository provider. get asks both providers for a value on every call and creates a new
 * handler each time. create wraps the providers into a factory, while newInstance skips providers
 * and takes ready objects.
 */
package org.privoto.devicepolicycontroller.message.system;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.notification.NotificationManager;

public final class SystemMessageHandlerImpl_Factory implements Factory<SystemMessageHandlerImpl> {
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<LogRepository> logRepositoryProvider;

  public SystemMessageHandlerImpl_Factory(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<LogRepository> logRepositoryProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.logRepositoryProvider = logRepositoryProvider;
  }

  @Override
  public SystemMessageHandlerImpl get() {
    // Providers are resolved in constructor order, notification manager first.
    return newInstance(notificationManagerProvider.get(), logRepositoryProvider.get());
  }

  public static SystemMessageHandlerImpl_Factory create(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<LogRepository> logRepositoryProvider) {
    return new SystemMessageHandlerImpl_Factory(notificationManagerProvider, logRepositoryProvider);
  }

  public static SystemMessageHandlerImpl newInstance(
      NotificationManager notificationManager, LogRepository logRepository) {
    return new SystemMessageHandlerImpl(notificationManager, logRepository);
  }
}
