/*
 * Supplies BandwithResolver by taking a BandwithResolverImpl from its provider and passing it to
 * NetworkModule.bandwithResolver, which returns it typed as the interface.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.network.BandwithResolver;
import org.privoto.devicepolicycontroller.network.BandwithResolverImpl;

public final class NetworkModule_BandwithResolverFactory implements Factory<BandwithResolver> {
  private final NetworkModule module;

  /**
   * Shares its element type with NetworkModule_NetworkSettingsFactory; both bindings resolve to a
   * BandwithResolverImpl.
   */
  private final Provider<BandwithResolverImpl> resolverProvider;

  public NetworkModule_BandwithResolverFactory(NetworkModule module,
      Provider<BandwithResolverImpl> resolverProvider) {
    this.module = module;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public BandwithResolver get() {
    return bandwithResolver(module, resolverProvider.get());
  }

  public static NetworkModule_BandwithResolverFactory create(NetworkModule module,
      Provider<BandwithResolverImpl> resolverProvider) {
    return new NetworkModule_BandwithResolverFactory(module, resolverProvider);
  }

  public static BandwithResolver bandwithResolver(NetworkModule instance,
      BandwithResolverImpl resolver) {
    // A null from the module raises NullPointerException with this message; since the module
    // returns its argument, that happens only if the provider yielded null.
    return Preconditions.checkNotNull(instance.bandwithResolver(resolver), "Cannot return null from a non-@Nullable @Provides method");
  }
}
