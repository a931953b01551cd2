package org.privoto.devicepolicycontroller.ui.messages;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.user.UserMessageRepository;

/**
 * Sets the mRepo field of a MessagesViewModel. The field must not be private, and it must be set
 * before anything reads it.
 */
public final class MessagesViewModel_MembersInjector implements MembersInjector<MessagesViewModel> {
  private final Provider<UserMessageRepository> mRepoProvider;

  public MessagesViewModel_MembersInjector(Provider<UserMessageRepository> mRepoProvider) {
    this.mRepoProvider = mRepoProvider;
  }

  public static MembersInjector<MessagesViewModel> create(
      Provider<UserMessageRepository> mRepoProvider) {
    return new MessagesViewModel_MembersInjector(mRepoProvider);
  }

  @Override
  public void injectMembers(MessagesViewModel instance) {
    // The provider is asked on every injection. Whether view models share one repository depends
    // on the provider's scope.
    injectMRepo(instance, mRepoProvider.get());
  }

  public static void injectMRepo(MessagesViewModel instance, UserMessageRepository mRepo) {
    instance.mRepo = mRepo;
  }
}
