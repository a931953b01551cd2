/*
 * Returns an EnterpriseFileDao for each get() call: the database provider supplies a DPCDatabase,
 * and ApplicationModule.enterpriseFileDao reads the DAO from it. The factory keeps only the module
 * and the provider, never a result.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class ApplicationModule_EnterpriseFileDaoFactory implements Factory<EnterpriseFileDao> {
  private final ApplicationModule module;

  private final Provider<DPCDatabase> dpcDatabaseProvider;

  public ApplicationModule_EnterpriseFileDaoFactory(
      ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    this.module = module;
    this.dpcDatabaseProvider = dpcDatabaseProvider;
  }

  @Override
  public EnterpriseFileDao get() {
    return enterpriseFileDao(module, dpcDatabaseProvider.get());
  }

  public static ApplicationModule_EnterpriseFileDaoFactory create(ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    return new ApplicationModule_EnterpriseFileDaoFactory(module, dpcDatabaseProvider);
  }

  /**
   * The module may not return null here; checkNotNull throws a NullPointerException with the
   * message below if it does, which keeps the binding's non-null contract.
   */
  public static EnterpriseFileDao enterpriseFileDao(ApplicationModule module, DPCDatabase database) {
    return Preconditions.checkNotNull(
        module.enterpriseFileDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
