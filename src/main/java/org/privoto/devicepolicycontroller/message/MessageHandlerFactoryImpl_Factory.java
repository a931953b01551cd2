/*
 * Builds MessageHandlerFactoryImpl for Dagger by resolving an UpdateAppMessageHandler and an
 * AdminMessageHandler and passing them to its constructor. That constructor registers them in its
 * handler map under the update-app and server message types. create wraps both providers, and
 * newInstance does the construction when the handlers are already resolved.
 */
package org.privoto.devicepolicycontroller.message;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageHandlerFactoryImpl_Factory
    implements Factory<MessageHandlerFactoryImpl> {
  private final Provider<UpdateAppMessageHandler> updateAppMessageHandlerProvider;

  private final Provider<AdminMessageHandler> adminMessageHandlerProvider;

  public MessageHandlerFactoryImpl_Factory(
      Provider<UpdateAppMessageHandler> updateAppMessageHandlerProvider,
      Provider<AdminMessageHandler> adminMessageHandlerProvider) {
    this.updateAppMessageHandlerProvider = updateAppMessageHandlerProvider;
    this.adminMessageHandlerProvider = adminMessageHandlerProvider;
  }

  @Override
  public MessageHandlerFactoryImpl get() {
    // Each call yields a fresh MessageHandlerFactoryImpl whose map is filled with whatever
    // instances the two providers return at that moment.
    return newInstance(updateAppMessageHandlerProvider.get(), adminMessageHandlerProvider.get());
  }

  public static MessageHandlerFactoryImpl_Factory create(
      Provider<UpdateAppMessageHandler> updateAppMessageHandlerProvider,
      Provider<AdminMessageHandler> adminMessageHandlerProvider) {
    return new MessageHandlerFactoryImpl_Factory(updateAppMessageHandlerProvider, adminMessageHandlerProvider);
  }

  public static MessageHandlerFactoryImpl newInstance(
      UpdateAppMessageHandler updateAppMessageHandler, AdminMessageHandler adminMessageHandler) {
    return new MessageHandlerFactoryImpl(updateAppMessageHandler, adminMessageHandler);
  }
}
