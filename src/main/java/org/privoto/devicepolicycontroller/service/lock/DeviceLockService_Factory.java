/*
 * Dagger factory for DeviceLockService. It keeps one provider per constructor parameter and, on
 * each get, takes a value from each and calls the constructor. Every service built this way
 * creates its own LockView, since the constructor makes one.
 */
package org.privoto.devicepolicycontroller.service.lock;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class DeviceLockService_Factory implements Factory<DeviceLockService> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<DeviceOwner> deviceOwnerProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  public DeviceLockService_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> prefsProvider, Provider<EmmAPI> emmAPIProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceOwner> deviceOwnerProvider,
      Provider<ExecutorService> executorServiceProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.emmAPIProvider = emmAPIProvider;
    this.userManagerProvider = userManagerProvider;
    this.deviceOwnerProvider = deviceOwnerProvider;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public DeviceLockService get() {
    // Arguments follow the constructor's parameter order: Context, SharedPreferences, EmmAPI,
    // UserManager, DeviceOwner, ExecutorService.
    return newInstance(contextProvider.get(), prefsProvider.get(), emmAPIProvider.get(), userManagerProvider.get(), deviceOwnerProvider.get(), executorServiceProvider.get());
  }

  public static DeviceLockService_Factory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> prefsProvider, Provider<EmmAPI> emmAPIProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceOwner> deviceOwnerProvider,
      Provider<ExecutorService> executorServiceProvider) {
    // Only stores the providers; nothing is fetched until get is called.
    return new DeviceLockService_Factory(contextProvider, prefsProvider, emmAPIProvider, userManagerProvider, deviceOwnerProvider, executorServiceProvider);
  }

  /**
   * Builds a service from values already in hand, with no providers involved.
   */
  public static DeviceLockService newInstance(Context context, SharedPreferences prefs,
      EmmAPI emmAPI, UserManager userManager, DeviceOwner deviceOwner,
      ExecutorService executorService) {
    return new DeviceLockService(context, prefs, emmAPI, userManager, deviceOwner, executorService);
  }
}
