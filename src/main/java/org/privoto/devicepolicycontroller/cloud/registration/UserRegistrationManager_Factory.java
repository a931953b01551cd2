/*
 * Builds UserRegistrationManager objects for Dagger by implementing its Factory interface over
 * three providers. create only stores the providers. Each get() then pulls a SharedPreferences, a
 * SystemMessageHandler and an EmmAPI and passes them to newInstance, which calls the constructor
 * in its parameter order.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.system.SystemMessageHandler;
import org.privoto.devicepolicycontroller.network.EmmAPI;

public final class UserRegistrationManager_Factory implements Factory<UserRegistrationManager> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<SystemMessageHandler> messageHandlerProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  public UserRegistrationManager_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SystemMessageHandler> messageHandlerProvider,
      Provider<EmmAPI> emmAPIProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.messageHandlerProvider = messageHandlerProvider;
    this.emmAPIProvider = emmAPIProvider;
  }

  /**
   * Each call asks every provider again and builds a new manager; this method keeps no instance
   * between calls.
   */
  @Override
  public UserRegistrationManager get() {
    return newInstance(
        sharedPreferencesProvider.get(), messageHandlerProvider.get(), emmAPIProvider.get());
  }

  public static UserRegistrationManager_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SystemMessageHandler> messageHandlerProvider,
      Provider<EmmAPI> emmAPIProvider) {
    return new UserRegistrationManager_Factory(
        sharedPreferencesProvider, messageHandlerProvider, emmAPIProvider);
  }

  /**
   * Skips the providers, so a caller that already holds the three objects can build a manager
   * directly.
   */
  public static UserRegistrationManager newInstance(
      SharedPreferences sharedPreferences,
      SystemMessageHandler systemMessageHandler,
      EmmAPI emmAPI) {
    return new UserRegistrationManager(sharedPreferences, systemMessageHandler, emmAPI);
  }
}
