/*
 * Fills the two injected fields of PrivoToDeviceAdminReceiver. The injector holds one Provider for
 * DeviceAdministration and one for SharedPreferences, and injectMembers pulls a value from each
 * and assigns it to the receiver's package-visible fields. The static inject methods can also set
 * a single field directly.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivoToDeviceAdminReceiver_MembersInjector implements MembersInjector<PrivoToDeviceAdminReceiver> {
  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public PrivoToDeviceAdminReceiver_MembersInjector(
      Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<SharedPreferences> prefsProvider) {
    this.deviceAdministrationProvider = deviceAdministrationProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<PrivoToDeviceAdminReceiver> create(
      Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new PrivoToDeviceAdminReceiver_MembersInjector(deviceAdministrationProvider, prefsProvider);
  }

  @Override
  public void injectMembers(PrivoToDeviceAdminReceiver instance) {
    // deviceAdministration is set before prefs, and each injectMembers call asks both providers
    // again; this is how the receiver gets deviceAdministration back after clearInjections.
    injectDeviceAdministration(instance, deviceAdministrationProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectDeviceAdministration(PrivoToDeviceAdminReceiver instance,
      DeviceAdministration deviceAdministration) {
    instance.deviceAdministration = deviceAdministration;
  }

  public static void injectPrefs(PrivoToDeviceAdminReceiver instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}
