/*
 * Factory that resolves OneDayAppOutdatedCheck from its provider and returns it through the module
 * as the AppOutdatedCheck interface, throwing NullPointerException if the module returns null.
 * create() wires the module and provider, and the static method applies the same binding to an
 * instance already held.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.update.AppOutdatedCheck;
import org.privoto.devicepolicycontroller.service.update.OneDayAppOutdatedCheck;

public final class ServiceModule_AppOutdatedCheckFactory implements Factory<AppOutdatedCheck> {
  private final ServiceModule module;

  /**
   * Source of the concrete check, read only when get() runs.
   */
  private final Provider<OneDayAppOutdatedCheck> oneDayAppOutdatedCheckProvider;

  public ServiceModule_AppOutdatedCheckFactory(ServiceModule module,
      Provider<OneDayAppOutdatedCheck> oneDayAppOutdatedCheckProvider) {
    this.module = module;
    this.oneDayAppOutdatedCheckProvider = oneDayAppOutdatedCheckProvider;
  }

  @Override
  public AppOutdatedCheck get() {
    // Unscoped, so each call asks the provider again, and whether that yields a new check object
    // depends on the provider.
    return Preconditions.checkNotNull(
        module.appOutdatedCheck(oneDayAppOutdatedCheckProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_AppOutdatedCheckFactory create(ServiceModule module,
      Provider<OneDayAppOutdatedCheck> oneDayAppOutdatedCheckProvider) {
    return new ServiceModule_AppOutdatedCheckFactory(module, oneDayAppOutdatedCheckProvider);
  }

  public static AppOutdatedCheck appOutdatedCheck(ServiceModule instance,
      OneDayAppOutdatedCheck oneDayAppOutdatedCheck) {
    return Preconditions.checkNotNull(
        instance.appOutdatedCheck(oneDayAppOutdatedCheck), "Cannot return null from a non-@Nullable @Provides method");
  }
}
