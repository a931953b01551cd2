/*
 * Fills the two injected fields of SetupActivity from Dagger providers. injectMembers takes one
 * value from each provider and passes it to static setters, which write the package-visible fields
 * directly. create builds an injector from the two providers, and the fields are set in order:
 * administration first, then preferences.
 */
package org.privoto.devicepolicycontroller.ui.setup;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

public final class SetupActivity_MembersInjector implements MembersInjector<SetupActivity> {
  private final Provider<DeviceAdministration> mDeviceAdministrationProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public SetupActivity_MembersInjector(
      Provider<DeviceAdministration> mDeviceAdministrationProvider,
      Provider<SharedPreferences> prefsProvider) {
    this.mDeviceAdministrationProvider = mDeviceAdministrationProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<SetupActivity> create(
      Provider<DeviceAdministration> mDeviceAdministrationProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new SetupActivity_MembersInjector(mDeviceAdministrationProvider, prefsProvider);
  }

  @Override
  public void injectMembers(SetupActivity instance) {
    // Each call makes a fresh get, so what gets assigned depends on the provider's scope.
    injectMDeviceAdministration(instance, mDeviceAdministrationProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectMDeviceAdministration(
      SetupActivity instance, DeviceAdministration mDeviceAdministration) {
    instance.mDeviceAdministration = mDeviceAdministration;
  }

  public static void injectPrefs(SetupActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}
