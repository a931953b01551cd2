/*
 * Dagger members injector for AddUserHandler. It holds one Provider per @Inject field, and
 * injectMembers asks each provider for a value and writes it straight into the matching
 * package-visible field. The static inject methods let a component fill a single field without
 * building this object.
 */
package org.privoto.devicepolicycontroller.service.administration.provision;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;

public final class AddUserHandler_MembersInjector implements MembersInjector<AddUserHandler> {
  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<UserManager> userManagerProvider;

  public AddUserHandler_MembersInjector(
      Provider<EmmAPI> emmAPIProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserManager> userManagerProvider) {
    this.emmAPIProvider = emmAPIProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Builds the injector from the three providers; it only stores them, so nothing is resolved
   * until injectMembers runs.
   */
  public static MembersInjector<AddUserHandler> create(
      Provider<EmmAPI> emmAPIProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserManager> userManagerProvider) {
    return new AddUserHandler_MembersInjector(
        emmAPIProvider, sharedPreferencesProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(AddUserHandler instance) {
    // Each get() is called on every injection, so whether AddUserHandler instances share these
    // objects depends on how each provider is bound.
    injectEmmAPI(instance, emmAPIProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Direct field write; the field must stay non-private for this to compile from this class.
   */
  public static void injectEmmAPI(AddUserHandler instance, EmmAPI emmAPI) {
    instance.emmAPI = emmAPI;
  }

  public static void injectSharedPreferences(
      AddUserHandler instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectUserManager(AddUserHandler instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
