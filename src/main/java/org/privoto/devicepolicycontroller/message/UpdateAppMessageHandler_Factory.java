/*
 * Builds UpdateAppMessageHandler for Dagger. get() resolves a NotificationManager and passes it to
 * newInstance, which calls the constructor, and create wraps the provider.
 */
package org.privoto.devicepolicycontroller.message;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.notification.NotificationManager;

public final class UpdateAppMessageHandler_Factory implements Factory<UpdateAppMessageHandler> {
  private final Provider<NotificationManager> notificationManagerProvider;

  public UpdateAppMessageHandler_Factory(
      Provider<NotificationManager> notificationManagerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public UpdateAppMessageHandler get() {
    // A new handler is constructed on every call.
    return newInstance(notificationManagerProvider.get());
  }

  public static UpdateAppMessageHandler_Factory create(
      Provider<NotificationManager> notificationManagerProvider) {
    return new UpdateAppMessageHandler_Factory(notificationManagerProvider);
  }

  public static UpdateAppMessageHandler newInstance(NotificationManager manager) {
    return new UpdateAppMessageHandler(manager);
  }
}
