package org.privoto.devicepolicycontroller.cloud.sync.payload;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;

public final class DeviceInfoPayload_Factory implements Factory<DeviceInfoPayload> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<Context> contextProvider;

  public DeviceInfoPayload_Factory(
      Provider<UserManager> userManagerProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<Context> contextProvider) {
    this.userManagerProvider = userManagerProvider;
    this.prefsProvider = prefsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfoPayload get() {
    return newInstance(userManagerProvider.get(), prefsProvider.get(), contextProvider.get());
  }

  public static DeviceInfoPayload_Factory create(
      Provider<UserManager> userManagerProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<Context> contextProvider) {
    return new DeviceInfoPayload_Factory(userManagerProvider, prefsProvider, contextProvider);
  }

  public static DeviceInfoPayload newInstance(UserManager userManager, SharedPreferences prefs, Context context) {
    return new DeviceInfoPayload(userManager, prefs, context);
  }
}
