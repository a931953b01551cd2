/*
 * Factory for ApplicationTrafficProvider that needs nothing beyond the module: get() calls the
 * module method, which builds a new TrafficSnapshotTrafficProvider from its Application, and
 * rejects null.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.privoto.devicepolicycontroller.service.traffic.ApplicationTrafficProvider;

public final class ServiceModule_ApplicationTrafficProviderFactory implements Factory<ApplicationTrafficProvider> {
  private final ServiceModule module;

  public ServiceModule_ApplicationTrafficProviderFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ApplicationTrafficProvider get() {
    // The binding is unscoped, so every call yields a separate provider instance.
    return Preconditions.checkNotNull(
        module.applicationTrafficProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_ApplicationTrafficProviderFactory create(ServiceModule module) {
    return new ServiceModule_ApplicationTrafficProviderFactory(module);
  }

  /**
   * Static path for a caller that holds only the module instance.
   */
  public static ApplicationTrafficProvider applicationTrafficProvider(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.applicationTrafficProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
