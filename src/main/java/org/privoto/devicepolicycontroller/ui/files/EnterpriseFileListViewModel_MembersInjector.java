/*
 * Sets EnterpriseFileListViewModel.mStoreService from a Provider of FileStoreService. create wraps
 * the provider in a new injector. injectMembers calls get once for each instance it injects and
 * stores the result through the static injectMStoreService.
 */
package org.privoto.devicepolicycontroller.ui.files;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.store.file.FileStoreService;

public final class EnterpriseFileListViewModel_MembersInjector
    implements MembersInjector<EnterpriseFileListViewModel> {
  private final Provider<FileStoreService> mStoreServiceProvider;

  public EnterpriseFileListViewModel_MembersInjector(
      Provider<FileStoreService> mStoreServiceProvider) {
    this.mStoreServiceProvider = mStoreServiceProvider;
  }

  public static MembersInjector<EnterpriseFileListViewModel> create(
      Provider<FileStoreService> mStoreServiceProvider) {
    return new EnterpriseFileListViewModel_MembersInjector(mStoreServiceProvider);
  }

  @Override
  public void injectMembers(EnterpriseFileListViewModel instance) {
    injectMStoreService(instance, mStoreServiceProvider.get());
  }

  public static void injectMStoreService(
      EnterpriseFileListViewModel instance, FileStoreService mStoreService) {
    // This is a direct field write, so mStoreService must stay non-private and the view model must
    // stay in this package.
    instance.mStoreService = mStoreService;
  }
}
