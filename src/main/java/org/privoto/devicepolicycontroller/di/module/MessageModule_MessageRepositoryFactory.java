/*
 * Supplies a UserMessageRepository to the dependency graph: it takes a UserMessageRepositoryImpl
 * from its provider, passes it through MessageModule.messageRepository and rejects a null result.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.user.UserMessageRepository;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepositoryImpl;

public final class MessageModule_MessageRepositoryFactory implements Factory<UserMessageRepository> {
  private final MessageModule module;

  /**
   * Read on every get() call, so the module receives whatever instance this provider yields at
   * that moment, fresh or shared according to its own scope.
   */
  private final Provider<UserMessageRepositoryImpl> repoProvider;

  public MessageModule_MessageRepositoryFactory(MessageModule module,
      Provider<UserMessageRepositoryImpl> repoProvider) {
    this.module = module;
    this.repoProvider = repoProvider;
  }

  @Override
  public UserMessageRepository get() {
    return messageRepository(module, repoProvider.get());
  }

  public static MessageModule_MessageRepositoryFactory create(MessageModule module,
      Provider<UserMessageRepositoryImpl> repoProvider) {
    return new MessageModule_MessageRepositoryFactory(module, repoProvider);
  }

  public static UserMessageRepository messageRepository(MessageModule instance,
      UserMessageRepositoryImpl impl) {
    // Throws NullPointerException with this message if the module method returns null, so
    // consumers never receive a null repository.
    return Preconditions.checkNotNull(instance.messageRepository(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
