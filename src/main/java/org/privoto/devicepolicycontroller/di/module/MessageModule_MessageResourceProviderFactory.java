/*
 * Supplies a MessageResourceProvider by calling MessageModule.messageResourceProvider(), which
 * takes no dependencies, so this factory holds only the module.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;

public final class MessageModule_MessageResourceProviderFactory implements Factory<MessageResourceProvider> {
  private final MessageModule module;

  public MessageModule_MessageResourceProviderFactory(MessageModule module) {
    this.module = module;
  }

  @Override
  public MessageResourceProvider get() {
    return messageResourceProvider(module);
  }

  /**
   * Static entry point for building the factory, equivalent to the public constructor.
   */
  public static MessageModule_MessageResourceProviderFactory create(MessageModule module) {
    return new MessageModule_MessageResourceProviderFactory(module);
  }

  public static MessageResourceProvider messageResourceProvider(MessageModule instance) {
    // A null from the module method ends in a NullPointerException carrying this message instead
    // of a null binding.
    return Preconditions.checkNotNull(instance.messageResourceProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
