/*
 * Hands out a SyncChunkDao on each get() call by taking a DPCDatabase from the provider and
 * passing it to the module's synkChunkDao method, which reads syncChunkDao from the database. No
 * result is kept between calls.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class ApplicationModule_SynkChunkDaoFactory implements Factory<SyncChunkDao> {
  private final ApplicationModule module;

  private final Provider<DPCDatabase> dpcDatabaseProvider;

  public ApplicationModule_SynkChunkDaoFactory(
      ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    this.module = module;
    this.dpcDatabaseProvider = dpcDatabaseProvider;
  }

  @Override
  public SyncChunkDao get() {
    return synkChunkDao(module, dpcDatabaseProvider.get());
  }

  public static ApplicationModule_SynkChunkDaoFactory create(ApplicationModule module,
      Provider<DPCDatabase> dpcDatabaseProvider) {
    return new ApplicationModule_SynkChunkDaoFactory(module, dpcDatabaseProvider);
  }

  /**
   * Static form of the provision; checkNotNull throws a NullPointerException with the message
   * below when the module yields null.
   */
  public static SyncChunkDao synkChunkDao(ApplicationModule module, DPCDatabase database) {
    return Preconditions.checkNotNull(
        module.synkChunkDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
