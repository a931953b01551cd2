package org.privoto.devicepolicycontroller.cloud.sync.payload;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.network.BandwithResolver;

public final class AppTrafficPayloadDivider_Factory implements Factory<AppTrafficPayloadDivider> {
  private final Provider<BandwithResolver> bandwithResolverProvider;

  public AppTrafficPayloadDivider_Factory(
      Provider<BandwithResolver> bandwithResolverProvider) {
    this.bandwithResolverProvider = bandwithResolverProvider;
  }

  @Override
  public AppTrafficPayloadDivider get() {
    return newInstance(bandwithResolverProvider.get());
  }

  public static AppTrafficPayloadDivider_Factory create(
      Provider<BandwithResolver> bandwithResolverProvider) {
    return new AppTrafficPayloadDivider_Factory(bandwithResolverProvider);
  }

  public static AppTrafficPayloadDivider newInstance(BandwithResolver bandwithResolver) {
    return new AppTrafficPayloadDivider(bandwithResolver);
  }
}
