package org.privoto.devicepolicycontroller.ui.logs;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;

/**
 * Sets the injected fields of an UploadLogActivity from the three providers. These fields must not
 * be private, or the assignments below will not compile.
 */
public final class UploadLogActivity_MembersInjector implements MembersInjector<UploadLogActivity> {
  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<UserManager> userManagerProvider;

  public UploadLogActivity_MembersInjector(Provider<EmmAPI> emmAPIProvider,
      Provider<SharedPreferences> prefsProvider, Provider<UserManager> userManagerProvider) {
    this.emmAPIProvider = emmAPIProvider;
    this.prefsProvider = prefsProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<UploadLogActivity> create(Provider<EmmAPI> emmAPIProvider,
      Provider<SharedPreferences> prefsProvider, Provider<UserManager> userManagerProvider) {
    return new UploadLogActivity_MembersInjector(emmAPIProvider, prefsProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(UploadLogActivity instance) {
    // Each provider is asked once per injection. Whether two activities share an instance depends
    // on how that provider is scoped.
    injectEmmAPI(instance, emmAPIProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  public static void injectEmmAPI(UploadLogActivity instance, EmmAPI emmAPI) {
    instance.emmAPI = emmAPI;
  }

  public static void injectPrefs(UploadLogActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectUserManager(UploadLogActivity instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
