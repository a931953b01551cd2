package org.privoto.devicepolicycontroller.cloud.sync.response;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoProcessor_Factory implements Factory<DeviceInfoProcessor> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceInfoProcessor_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public DeviceInfoProcessor get() {
    return newInstance(preferencesProvider.get());
  }

  public static DeviceInfoProcessor_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new DeviceInfoProcessor_Factory(preferencesProvider);
  }

  public static DeviceInfoProcessor newInstance(SharedPreferences prefs) {
    return new DeviceInfoProcessor(prefs);
  }
}
