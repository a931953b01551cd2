/*
 * Supplies an AppTimeUsageProvider to the Dagger graph: each get() pulls a DPCDatabase from its
 * provider and passes it to ServiceModule.timeUsageProvider. The static create wraps the module
 * and provider. The static timeUsageProvider performs the same construction when a database is
 * already at hand.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProvider;

public final class ServiceModule_TimeUsageProviderFactory implements Factory<AppTimeUsageProvider> {
  private final ServiceModule module;

  private final Provider<DPCDatabase> databaseProvider;

  public ServiceModule_TimeUsageProviderFactory(ServiceModule module,
      Provider<DPCDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AppTimeUsageProvider get() {
    // The database is resolved only when get() runs, not when the factory is built.
    return timeUsageProvider(module, databaseProvider.get());
  }

  public static ServiceModule_TimeUsageProviderFactory create(ServiceModule module,
      Provider<DPCDatabase> databaseProvider) {
    return new ServiceModule_TimeUsageProviderFactory(module, databaseProvider);
  }

  public static AppTimeUsageProvider timeUsageProvider(ServiceModule instance,
      DPCDatabase database) {
    // A null result from the module method is turned into a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.timeUsageProvider(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
