/*
 * Provides SystemMessageHandler by routing a SystemMessageHandlerImpl from its provider through
 * MessageModule.provideSystemHandler. get() is the only path that touches the provider; the static
 * provideSystemHandler lets a caller supply an implementation it already holds.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.system.SystemMessageHandler;
import org.privoto.devicepolicycontroller.message.system.SystemMessageHandlerImpl;

public final class MessageModule_ProvideSystemHandlerFactory implements Factory<SystemMessageHandler> {
  private final MessageModule module;

  private final Provider<SystemMessageHandlerImpl> systemMessageHandlerProvider;

  public MessageModule_ProvideSystemHandlerFactory(MessageModule module,
      Provider<SystemMessageHandlerImpl> systemMessageHandlerProvider) {
    this.module = module;
    this.systemMessageHandlerProvider = systemMessageHandlerProvider;
  }

  @Override
  public SystemMessageHandler get() {
    // Each get() resolves the implementation anew from the provider before calling the module
    // method.
    return provideSystemHandler(module, systemMessageHandlerProvider.get());
  }

  public static MessageModule_ProvideSystemHandlerFactory create(MessageModule module,
      Provider<SystemMessageHandlerImpl> systemMessageHandlerProvider) {
    return new MessageModule_ProvideSystemHandlerFactory(module, systemMessageHandlerProvider);
  }

  public static SystemMessageHandler provideSystemHandler(MessageModule instance,
      SystemMessageHandlerImpl systemMessageHandler) {
    // Enforces that the module method never yields null, throwing NullPointerException with this
    // message if it does.
    return Preconditions.checkNotNull(instance.provideSystemHandler(systemMessageHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
