/*
 * Factory for the DeviceAdministration binding. get() resolves DeviceAdministrationImpl, passes it
 * through the module method that returns it as the interface, and throws NullPointerException on
 * null. create() and the static deviceAdministration method cover building the factory and direct
 * use with a resolved instance.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationImpl;

public final class ServiceModule_DeviceAdministrationFactory implements Factory<DeviceAdministration> {
  private final ServiceModule module;

  private final Provider<DeviceAdministrationImpl> deviceAdministrationProvider;

  public ServiceModule_DeviceAdministrationFactory(ServiceModule module,
      Provider<DeviceAdministrationImpl> deviceAdministrationProvider) {
    this.module = module;
    this.deviceAdministrationProvider = deviceAdministrationProvider;
  }

  @Override
  public DeviceAdministration get() {
    // Unscoped, so a new lookup happens per call, and whether the same DeviceAdministrationImpl
    // comes back depends on that class's own binding.
    return Preconditions.checkNotNull(
        module.deviceAdministration(deviceAdministrationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_DeviceAdministrationFactory create(ServiceModule module,
      Provider<DeviceAdministrationImpl> deviceAdministrationProvider) {
    return new ServiceModule_DeviceAdministrationFactory(module, deviceAdministrationProvider);
  }

  /**
   * Same binding and null check without a provider.
   */
  public static DeviceAdministration deviceAdministration(ServiceModule instance,
      DeviceAdministrationImpl deviceAdministration) {
    return Preconditions.checkNotNull(
        instance.deviceAdministration(deviceAdministration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
