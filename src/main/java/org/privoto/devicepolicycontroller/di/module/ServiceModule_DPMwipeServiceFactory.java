/*
 * Factory that exposes the DPMWipeService from its provider as the WipeService interface through
 * the module's DPMwipeService method, throwing NullPointerException if null comes back. create()
 * wires the module and provider, and the static method binds an instance already in hand.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.wipe.DPMWipeService;
import org.privoto.devicepolicycontroller.service.wipe.WipeService;

public final class ServiceModule_DPMwipeServiceFactory implements Factory<WipeService> {
  private final ServiceModule module;

  private final Provider<DPMWipeService> dpmServiceProvider;

  public ServiceModule_DPMwipeServiceFactory(ServiceModule module,
      Provider<DPMWipeService> dpmServiceProvider) {
    this.module = module;
    this.dpmServiceProvider = dpmServiceProvider;
  }

  @Override
  public WipeService get() {
    // The provider is resolved on each call, and no instance is kept between calls.
    return Preconditions.checkNotNull(
        module.DPMwipeService(dpmServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_DPMwipeServiceFactory create(ServiceModule module,
      Provider<DPMWipeService> dpmServiceProvider) {
    return new ServiceModule_DPMwipeServiceFactory(module, dpmServiceProvider);
  }

  public static WipeService DPMwipeService(ServiceModule instance, DPMWipeService dpmService) {
    return Preconditions.checkNotNull(
        instance.DPMwipeService(dpmService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
