package org.privoto.devicepolicycontroller.service.monitor;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;

/**
 * Sets the receiver's two injected fields. The receiver calls it through the component when
 * syncHandler is still null.
 */
public final class PackageMonitorReceiver_MembersInjector implements MembersInjector<PackageMonitorReceiver> {
  private final Provider<SyncHandler> syncHandlerProvider;

  private final Provider<AppStatusDao> daoProvider;

  public PackageMonitorReceiver_MembersInjector(Provider<SyncHandler> syncHandlerProvider,
      Provider<AppStatusDao> daoProvider) {
    this.syncHandlerProvider = syncHandlerProvider;
    this.daoProvider = daoProvider;
  }

  public static MembersInjector<PackageMonitorReceiver> create(
      Provider<SyncHandler> syncHandlerProvider, Provider<AppStatusDao> daoProvider) {
    return new PackageMonitorReceiver_MembersInjector(syncHandlerProvider, daoProvider);
  }

  @Override
  public void injectMembers(PackageMonitorReceiver instance) {
    // Both fields are set in one call, so the receiver's check of syncHandler alone also covers
    // dao.
    injectSyncHandler(instance, syncHandlerProvider.get());
    injectDao(instance, daoProvider.get());
  }

  /**
   * Writes the field directly, so the receiver's fields must stay non-private.
   */
  public static void injectSyncHandler(PackageMonitorReceiver instance, SyncHandler syncHandler) {
    instance.syncHandler = syncHandler;
  }

  public static void injectDao(PackageMonitorReceiver instance, AppStatusDao dao) {
    instance.dao = dao;
  }
}
