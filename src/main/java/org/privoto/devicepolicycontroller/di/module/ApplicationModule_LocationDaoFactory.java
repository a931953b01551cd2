/*
 * Provides a LocationDao by taking a DPCDatabase from the stored provider and passing it to
 * ApplicationModule.locationDao. Each get() repeats both steps, because the factory holds no
 * result between calls.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class ApplicationModule_LocationDaoFactory implements Factory<LocationDao> {
  private final ApplicationModule module;

  private final Provider<DPCDatabase> dpcDatabaseProvider;

  public ApplicationModule_LocationDaoFactory(ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    this.module = module;
    this.dpcDatabaseProvider = dpcDatabaseProvider;
  }

  @Override
  public LocationDao get() {
    return locationDao(module, dpcDatabaseProvider.get());
  }

  public static ApplicationModule_LocationDaoFactory create(ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    return new ApplicationModule_LocationDaoFactory(module, dpcDatabaseProvider);
  }

  /**
   * Static entry point used by get(). Preconditions.checkNotNull turns a null DAO into a
   * NullPointerException with the message below, rather than handing null to the injected field.
   */
  public static LocationDao locationDao(ApplicationModule module, DPCDatabase database) {
    return Preconditions.checkNotNull(
        module.locationDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
