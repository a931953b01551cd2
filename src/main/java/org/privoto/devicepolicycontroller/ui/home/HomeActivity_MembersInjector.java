/*
 * Fills HomeActivity's mAdmin and mSyncHandler from two Providers. create and the constructor only
 * keep the providers. injectMembers calls get on each provider once for each instance it injects,
 * setting mAdmin before mSyncHandler through the static per-field setters.
 */
package org.privoto.devicepolicycontroller.ui.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<DeviceAdministration> mAdminProvider;

  private final Provider<SyncHandler> mSyncHandlerProvider;

  public HomeActivity_MembersInjector(
      Provider<DeviceAdministration> mAdminProvider, Provider<SyncHandler> mSyncHandlerProvider) {
    this.mAdminProvider = mAdminProvider;
    this.mSyncHandlerProvider = mSyncHandlerProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<DeviceAdministration> mAdminProvider, Provider<SyncHandler> mSyncHandlerProvider) {
    return new HomeActivity_MembersInjector(mAdminProvider, mSyncHandlerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // Each injectMembers call asks both providers again. Whether different activities share the
    // same objects depends on how the providers are scoped.
    injectMAdmin(instance, mAdminProvider.get());
    injectMSyncHandler(instance, mSyncHandlerProvider.get());
  }

  public static void injectMAdmin(HomeActivity instance, DeviceAdministration mAdmin) {
    // These are plain field writes, so both fields must stay non-private and HomeActivity must
    // stay in this package.
    instance.mAdmin = mAdmin;
  }

  public static void injectMSyncHandler(HomeActivity instance, SyncHandler mSyncHandler) {
    instance.mSyncHandler = mSyncHandler;
  }
}
