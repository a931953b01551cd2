/*
 * Supplies NetworkSettings, the source of the OkHttpClient timeouts, by getting a
 * BandwithResolverImpl from its provider and returning it through NetworkModule.networkSettings.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.network.BandwithResolverImpl;
import org.privoto.devicepolicycontroller.network.NetworkSettings;

public final class NetworkModule_NetworkSettingsFactory implements Factory<NetworkSettings> {
  private final NetworkModule module;

  private final Provider<BandwithResolverImpl> resolverProvider;

  public NetworkModule_NetworkSettingsFactory(NetworkModule module,
      Provider<BandwithResolverImpl> resolverProvider) {
    this.module = module;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public NetworkSettings get() {
    // Takes the resolver from the provider on every call, then lets the module return it as
    // NetworkSettings.
    return networkSettings(module, resolverProvider.get());
  }

  /**
   * Convenience creator matching the public constructor.
   */
  public static NetworkModule_NetworkSettingsFactory create(NetworkModule module,
      Provider<BandwithResolverImpl> resolverProvider) {
    return new NetworkModule_NetworkSettingsFactory(module, resolverProvider);
  }

  public static NetworkSettings networkSettings(NetworkModule instance,
      BandwithResolverImpl resolver) {
    // Fails with NullPointerException carrying this message if the module method yields null.
    return Preconditions.checkNotNull(instance.networkSettings(resolver), "Cannot return null from a non-@Nullable @Provides method");
  }
}
