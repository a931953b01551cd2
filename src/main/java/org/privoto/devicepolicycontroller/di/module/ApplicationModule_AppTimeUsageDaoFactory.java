/*
 * Hands out AppTimeUsageDao instances by pulling a DPCDatabase from the stored provider and
 * calling the module's appTimeUsageDao with it. Nothing is cached here: every get() asks the
 * provider again and calls the module again.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class ApplicationModule_AppTimeUsageDaoFactory implements Factory<AppTimeUsageDao> {
  private final ApplicationModule module;

  private final Provider<DPCDatabase> dpcDatabaseProvider;

  public ApplicationModule_AppTimeUsageDaoFactory(
      ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    this.module = module;
    this.dpcDatabaseProvider = dpcDatabaseProvider;
  }

  @Override
  public AppTimeUsageDao get() {
    return appTimeUsageDao(module, dpcDatabaseProvider.get());
  }

  public static ApplicationModule_AppTimeUsageDaoFactory create(ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    return new ApplicationModule_AppTimeUsageDaoFactory(module, dpcDatabaseProvider);
  }

  /**
   * A null result from the module is rejected with a NullPointerException carrying the message
   * below, so callers of get() never receive null.
   */
  public static AppTimeUsageDao appTimeUsageDao(ApplicationModule module, DPCDatabase database) {
    return Preconditions.checkNotNull(
        module.appTimeUsageDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
