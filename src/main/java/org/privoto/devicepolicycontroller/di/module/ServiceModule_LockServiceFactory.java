/*
 * Factory that resolves DeviceLockService and returns it as LockService through the module,
 * throwing NullPointerException on null. create() wires it, and the static lockService applies the
 * binding to an instance already held.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.lock.DeviceLockService;
import org.privoto.devicepolicycontroller.service.lock.LockService;

public final class ServiceModule_LockServiceFactory implements Factory<LockService> {
  private final ServiceModule module;

  private final Provider<DeviceLockService> deviceLockServiceProvider;

  public ServiceModule_LockServiceFactory(ServiceModule module,
      Provider<DeviceLockService> deviceLockServiceProvider) {
    this.module = module;
    this.deviceLockServiceProvider = deviceLockServiceProvider;
  }

  @Override
  public LockService get() {
    // The module method is @Singleton, yet this method calls the provider and the module on every
    // invocation, so sharing one instance depends on how the component holds this factory.
    return Preconditions.checkNotNull(
        module.lockService(deviceLockServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_LockServiceFactory create(ServiceModule module,
      Provider<DeviceLockService> deviceLockServiceProvider) {
    return new ServiceModule_LockServiceFactory(module, deviceLockServiceProvider);
  }

  public static LockService lockService(ServiceModule instance, DeviceLockService lock) {
    return Preconditions.checkNotNull(
        instance.lockService(lock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
