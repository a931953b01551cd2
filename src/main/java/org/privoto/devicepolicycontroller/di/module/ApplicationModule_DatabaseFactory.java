/*
 * Builds the DPCDatabase by calling ApplicationModule.database, which constructs a new AppDB from
 * the Application on each call. The factory holds no instance, so sharing one database depends on
 * the @Singleton scope declared on that provider.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class ApplicationModule_DatabaseFactory implements Factory<DPCDatabase> {
  private final ApplicationModule module;

  public ApplicationModule_DatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DPCDatabase get() {
    return database(module);
  }

  public static ApplicationModule_DatabaseFactory create(ApplicationModule module) {
    return new ApplicationModule_DatabaseFactory(module);
  }

  /**
   * Turns a null database from the module into a NullPointerException with the message below.
   */
  public static DPCDatabase database(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.database(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
