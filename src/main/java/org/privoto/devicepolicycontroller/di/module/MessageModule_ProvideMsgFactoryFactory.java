/*
 * Exposes the MessageHandlerFactory binding: get() asks its provider for a
 * MessageHandlerFactoryImpl and hands it to MessageModule.provideMsgFactory, whose non-null result
 * becomes the binding.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.MessageHandlerFactory;
import org.privoto.devicepolicycontroller.message.MessageHandlerFactoryImpl;

public final class MessageModule_ProvideMsgFactoryFactory implements Factory<MessageHandlerFactory> {
  private final MessageModule module;

  /**
   * Same dependency type as in the default-handler factory; whether both see one instance depends
   * on how MessageHandlerFactoryImpl is scoped.
   */
  private final Provider<MessageHandlerFactoryImpl> factoryProvider;

  public MessageModule_ProvideMsgFactoryFactory(MessageModule module,
      Provider<MessageHandlerFactoryImpl> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public MessageHandlerFactory get() {
    return provideMsgFactory(module, factoryProvider.get());
  }

  public static MessageModule_ProvideMsgFactoryFactory create(MessageModule module,
      Provider<MessageHandlerFactoryImpl> factoryProvider) {
    return new MessageModule_ProvideMsgFactoryFactory(module, factoryProvider);
  }

  public static MessageHandlerFactory provideMsgFactory(MessageModule instance,
      MessageHandlerFactoryImpl factory) {
    // A null from provideMsgFactory becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideMsgFactory(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
