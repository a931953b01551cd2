/*
 * Produces an AppStatusDao on demand by asking its database provider for a DPCDatabase and passing
 * it to ApplicationModule.appStatusDao. It keeps no instance of its own, so each get() call
 * repeats that lookup.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class ApplicationModule_AppStatusDaoFactory implements Factory<AppStatusDao> {
  private final ApplicationModule module;

  private final Provider<DPCDatabase> dpcDatabaseProvider;

  public ApplicationModule_AppStatusDaoFactory(
      ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    this.module = module;
    this.dpcDatabaseProvider = dpcDatabaseProvider;
  }

  @Override
  public AppStatusDao get() {
    return appStatusDao(module, dpcDatabaseProvider.get());
  }

  public static ApplicationModule_AppStatusDaoFactory create(ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    return new ApplicationModule_AppStatusDaoFactory(module, dpcDatabaseProvider);
  }

  /**
   * Shared by get() and by direct callers; Preconditions.checkNotNull throws a
   * NullPointerException with this message if the module method returns null.
   */
  public static AppStatusDao appStatusDao(ApplicationModule module, DPCDatabase database) {
    return Preconditions.checkNotNull(
        module.appStatusDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
