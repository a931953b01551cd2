/*
 * Supplies SettingsProcessor objects to Dagger, each wrapping the DeviceAdministration the held
 * provider returns.
 */
package org.privoto.devicepolicycontroller.cloud.sync.response;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

public final class SettingsProcessor_Factory implements Factory<SettingsProcessor> {
  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  public SettingsProcessor_Factory(
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    this.deviceAdministrationProvider = deviceAdministrationProvider;
  }

  @Override
  public SettingsProcessor get() {
    // A fresh processor is made on every call; only the provider decides whether the
    // DeviceAdministration behind it is shared.
    return newInstance(deviceAdministrationProvider.get());
  }

  /**
   * Wraps a provider in a new factory, while newInstance below takes the value directly.
   */
  public static SettingsProcessor_Factory create(
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    return new SettingsProcessor_Factory(deviceAdministrationProvider);
  }

  public static SettingsProcessor newInstance(DeviceAdministration deviceAdmin) {
    return new SettingsProcessor(deviceAdmin);
  }
}
