/*
 * Returns the preferences file from ApplicationModule.sharedPreferences on every get(). No Context
 * provider is needed because the module reads its own stored Application.
 */
package org.privoto.devicepolicycontroller.di.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  public ApplicationModule_SharedPreferencesFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return sharedPreferences(module);
  }

  public static ApplicationModule_SharedPreferencesFactory create(ApplicationModule module) {
    return new ApplicationModule_SharedPreferencesFactory(module);
  }

  /**
   * If the module returns null, checkNotNull throws a NullPointerException with the message below.
   */
  public static SharedPreferences sharedPreferences(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.sharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
