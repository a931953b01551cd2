/*
 * Factory that returns DeviceOwnerImpl from its provider as the DeviceOwner interface through the
 * module, rejecting a null result with NullPointerException. create() and the static deviceOwner
 * method build the factory or apply the binding directly.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwnerImpl;

public final class ServiceModule_DeviceOwnerFactory implements Factory<DeviceOwner> {
  private final ServiceModule module;

  private final Provider<DeviceOwnerImpl> deviceOwnerProvider;

  public ServiceModule_DeviceOwnerFactory(ServiceModule module,
      Provider<DeviceOwnerImpl> deviceOwnerProvider) {
    this.module = module;
    this.deviceOwnerProvider = deviceOwnerProvider;
  }

  @Override
  public DeviceOwner get() {
    // Each call goes back to the provider, so nothing here holds an instance between calls.
    return Preconditions.checkNotNull(
        module.deviceOwner(deviceOwnerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_DeviceOwnerFactory create(ServiceModule module,
      Provider<DeviceOwnerImpl> deviceOwnerProvider) {
    return new ServiceModule_DeviceOwnerFactory(module, deviceOwnerProvider);
  }

  public static DeviceOwner deviceOwner(ServiceModule instance, DeviceOwnerImpl deviceOwner) {
    return Preconditions.checkNotNull(
        instance.deviceOwner(deviceOwner), "Cannot return null from a non-@Nullable @Provides method");
  }
}
