/*
 * Supplies a SyncProgressUpdate to the Dagger graph: each get() resolves a
 * SyncBroadcastProgressUpdate from its provider and hands it to ServiceModule.syncProgressUpdate,
 * which decides the object returned. The static create wraps the module and provider. The static
 * syncProgressUpdate does the same step without a factory instance when the broadcast updater is
 * already resolved.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncBroadcastProgressUpdate;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncProgressUpdate;

public final class ServiceModule_SyncProgressUpdateFactory implements Factory<SyncProgressUpdate> {
  private final ServiceModule module;

  private final Provider<SyncBroadcastProgressUpdate> progressUpdateProvider;

  public ServiceModule_SyncProgressUpdateFactory(ServiceModule module,
      Provider<SyncBroadcastProgressUpdate> progressUpdateProvider) {
    this.module = module;
    this.progressUpdateProvider = progressUpdateProvider;
  }

  @Override
  public SyncProgressUpdate get() {
    // The provider is asked again on every call, so whether callers share one object depends on
    // how that provider is scoped, not on this factory.
    return syncProgressUpdate(module, progressUpdateProvider.get());
  }

  public static ServiceModule_SyncProgressUpdateFactory create(ServiceModule module,
      Provider<SyncBroadcastProgressUpdate> progressUpdateProvider) {
    return new ServiceModule_SyncProgressUpdateFactory(module, progressUpdateProvider);
  }

  public static SyncProgressUpdate syncProgressUpdate(ServiceModule instance,
      SyncBroadcastProgressUpdate progressUpdate) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message, so get() never hands out null.
    return Preconditions.checkNotNull(instance.syncProgressUpdate(progressUpdate), "Cannot return null from a non-@Nullable @Provides method");
  }
}
