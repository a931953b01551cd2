/*
 * Supplies an EnterpriseAppDao by fetching a DPCDatabase from the injected provider on every get()
 * and forwarding it to ApplicationModule.enterpriseAppDao. The static create and enterpriseAppDao
 * methods let callers build the factory, or run the provision directly without a factory instance.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class ApplicationModule_EnterpriseAppDaoFactory implements Factory<EnterpriseAppDao> {
  private final ApplicationModule module;

  private final Provider<DPCDatabase> dpcDatabaseProvider;

  public ApplicationModule_EnterpriseAppDaoFactory(
      ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    this.module = module;
    this.dpcDatabaseProvider = dpcDatabaseProvider;
  }

  @Override
  public EnterpriseAppDao get() {
    return enterpriseAppDao(module, dpcDatabaseProvider.get());
  }

  public static ApplicationModule_EnterpriseAppDaoFactory create(ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    return new ApplicationModule_EnterpriseAppDaoFactory(module, dpcDatabaseProvider);
  }

  /**
   * Wraps the module call in Preconditions.checkNotNull, so a null DAO fails here with a
   * NullPointerException instead of surfacing later at the injected field.
   */
  public static EnterpriseAppDao enterpriseAppDao(ApplicationModule module, DPCDatabase database) {
    return Preconditions.checkNotNull(
        module.enterpriseAppDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
