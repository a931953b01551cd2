/*
 * Sets SyncJob's syncHandler field from a provider; injectMembers resolves the provider once per
 * call and assigns the value through injectSyncHandler.
 */
package org.privoto.devicepolicycontroller.cloud.sync;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncJob_MembersInjector implements MembersInjector<SyncJob> {
  private final Provider<SyncHandler> syncHandlerProvider;

  public SyncJob_MembersInjector(Provider<SyncHandler> syncHandlerProvider) {
    this.syncHandlerProvider = syncHandlerProvider;
  }

  public static MembersInjector<SyncJob> create(Provider<SyncHandler> syncHandlerProvider) {
    return new SyncJob_MembersInjector(syncHandlerProvider);
  }

  @Override
  public void injectMembers(SyncJob instance) {
    injectSyncHandler(instance, syncHandlerProvider.get());
  }

  /**
   * Writes the field directly, which works because both classes share a package and the field is
   * not private.
   */
  public static void injectSyncHandler(SyncJob instance, SyncHandler syncHandler) {
    instance.syncHandler = syncHandler;
  }
}
