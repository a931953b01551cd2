/*
 * Yields the default MessageHandler by passing a MessageHandlerFactoryImpl from its provider to
 * MessageModule.provideDefaultMsgHandler. The same implementation type also feeds
 * MessageModule_ProvideMsgFactoryFactory, so the handler binding and the factory binding draw on
 * one kind of source object.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.MessageHandler;
import org.privoto.devicepolicycontroller.message.MessageHandlerFactoryImpl;

public final class MessageModule_ProvideDefaultMsgHandlerFactory implements Factory<MessageHandler> {
  private final MessageModule module;

  private final Provider<MessageHandlerFactoryImpl> factoryProvider;

  public MessageModule_ProvideDefaultMsgHandlerFactory(MessageModule module,
      Provider<MessageHandlerFactoryImpl> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public MessageHandler get() {
    return provideDefaultMsgHandler(module, factoryProvider.get());
  }

  public static MessageModule_ProvideDefaultMsgHandlerFactory create(MessageModule module,
      Provider<MessageHandlerFactoryImpl> factoryProvider) {
    return new MessageModule_ProvideDefaultMsgHandlerFactory(module, factoryProvider);
  }

  public static MessageHandler provideDefaultMsgHandler(MessageModule instance,
      MessageHandlerFactoryImpl factory) {
    // If provideDefaultMsgHandler returns null, checkNotNull throws NullPointerException with this
    // text; otherwise the handler is returned unchanged.
    return Preconditions.checkNotNull(instance.provideDefaultMsgHandler(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
