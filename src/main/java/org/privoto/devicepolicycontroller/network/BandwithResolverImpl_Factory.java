/*
 * Dagger factory that builds a new BandwithResolverImpl on every get, pulling a Context from the
 * supplied provider at that moment. It keeps no instance, so any reuse depends on how the
 * component holds it.
 */
package org.privoto.devicepolicycontroller.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BandwithResolverImpl_Factory implements Factory<BandwithResolverImpl> {
  private final Provider<Context> contextProvider;

  public BandwithResolverImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BandwithResolverImpl get() {
    return newInstance(contextProvider.get());
  }

  public static BandwithResolverImpl_Factory create(Provider<Context> contextProvider) {
    return new BandwithResolverImpl_Factory(contextProvider);
  }

  /**
   * Static entry point that constructs directly from a Context without going through the provider.
   */
  public static BandwithResolverImpl newInstance(Context context) {
    return new BandwithResolverImpl(context);
  }
}
