/*
 * Builds a NotificationManager through MessageModule.notificationManager, feeding it a
 * MessageResourceProvider taken from a provider at the moment get() runs. Because the provider is
 * consulted per call, the resource provider binding is resolved on demand rather than when the
 * factory is constructed.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.notification.NotificationManager;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;

public final class MessageModule_NotificationManagerFactory implements Factory<NotificationManager> {
  private final MessageModule module;

  private final Provider<MessageResourceProvider> messageResourceProvider;

  public MessageModule_NotificationManagerFactory(MessageModule module,
      Provider<MessageResourceProvider> messageResourceProvider) {
    this.module = module;
    this.messageResourceProvider = messageResourceProvider;
  }

  @Override
  public NotificationManager get() {
    return notificationManager(module, messageResourceProvider.get());
  }

  public static MessageModule_NotificationManagerFactory create(MessageModule module,
      Provider<MessageResourceProvider> messageResourceProvider) {
    return new MessageModule_NotificationManagerFactory(module, messageResourceProvider);
  }

  /**
   * Callable without a factory instance when the module and the resource provider are already at
   * hand.
   */
  public static NotificationManager notificationManager(MessageModule instance,
      MessageResourceProvider messageResourceProvider) {
    // A null NotificationManager from the module raises NullPointerException here with this
    // message.
    return Preconditions.checkNotNull(instance.notificationManager(messageResourceProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
