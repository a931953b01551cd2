/*
 * Factory that produces the AppBlockService. get() resolves the executor and DeviceAdministration
 * providers, hands them to the module's appBlockService method and throws NullPointerException on
 * a null result. The static create() wires the factory, and the static appBlockService method
 * repeats the call with given instances.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class ServiceModule_AppBlockServiceFactory implements Factory<AppBlockService> {
  private final ServiceModule module;

  /**
   * Resolved at each get(), not when the factory is constructed.
   */
  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  public ServiceModule_AppBlockServiceFactory(ServiceModule module,
      Provider<ExecutorService> executorServiceProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    this.module = module;
    this.executorServiceProvider = executorServiceProvider;
    this.deviceAdministrationProvider = deviceAdministrationProvider;
  }

  @Override
  public AppBlockService get() {
    // Nothing is cached here: each call queries both providers and invokes the module again, so
    // the single instance promised by @Singleton depends on how the component holds this factory.
    return Preconditions.checkNotNull(
        module.appBlockService(executorServiceProvider.get(), deviceAdministrationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_AppBlockServiceFactory create(ServiceModule module,
      Provider<ExecutorService> executorServiceProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    return new ServiceModule_AppBlockServiceFactory(module, executorServiceProvider, deviceAdministrationProvider);
  }

  public static AppBlockService appBlockService(ServiceModule instance,
      ExecutorService executorService,
      DeviceAdministration deviceAdministration) {
    return Preconditions.checkNotNull(
        instance.appBlockService(executorService, deviceAdministration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
