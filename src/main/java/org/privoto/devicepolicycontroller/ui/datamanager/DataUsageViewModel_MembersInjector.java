/*
 * Supplies DataUsageManager to a DataUsageViewModel under Dagger's MembersInjector contract: the
 * provider is held from construction, and injectMembers fetches a manager and assigns it to the
 * view model's field.
 */
package org.privoto.devicepolicycontroller.ui.datamanager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.traffic.DataUsageManager;

public final class DataUsageViewModel_MembersInjector implements MembersInjector<DataUsageViewModel> {
  private final Provider<DataUsageManager> mManagerProvider;

  public DataUsageViewModel_MembersInjector(Provider<DataUsageManager> mManagerProvider) {
    this.mManagerProvider = mManagerProvider;
  }

  public static MembersInjector<DataUsageViewModel> create(
      Provider<DataUsageManager> mManagerProvider) {
    return new DataUsageViewModel_MembersInjector(mManagerProvider);
  }

  @Override
  public void injectMembers(DataUsageViewModel instance) {
    // The provider is asked again on each injection, so whether instances are shared depends on
    // its scope.
    injectMManager(instance, mManagerProvider.get());
  }

  public static void injectMManager(DataUsageViewModel instance, DataUsageManager mManager) {
    instance.mManager = mManager;
  }
}
