/*
 * Supplies the PackageManager by getting a Context from its provider and asking
 * ApplicationModule.packageManager, which calls getPackageManager on that Context. Because the
 * Context binding is the Application, the manager comes from the application context.
 */
package org.privoto.devicepolicycontroller.di.module;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_PackageManagerFactory implements Factory<PackageManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_PackageManagerFactory(
      ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    return packageManager(module, contextProvider.get());
  }

  public static ApplicationModule_PackageManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_PackageManagerFactory(module, contextProvider);
  }

  /**
   * A null manager from the module is turned into a NullPointerException with the message below.
   */
  public static PackageManager packageManager(ApplicationModule module, Context context) {
    return Preconditions.checkNotNull(
        module.packageManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
