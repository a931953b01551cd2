/*
 * Produces EmmAPI by fetching the Retrofit instance from its provider and calling
 * NetworkModule.emmApi with it.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.network.EmmAPI;

import retrofit2.Retrofit;

public final class NetworkModule_EmmApiFactory implements Factory<EmmAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_EmmApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call invokes emmApi again; this class keeps no cached instance.
   */
  @Override
  public EmmAPI get() {
    // Retrofit is resolved only here, when get() runs, not when the factory is created.
    return emmApi(module, retrofitProvider.get());
  }

  public static NetworkModule_EmmApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_EmmApiFactory(module, retrofitProvider);
  }

  public static EmmAPI emmApi(NetworkModule instance, Retrofit retrofit) {
    // checkNotNull throws NullPointerException with this message if emmApi returns null.
    return Preconditions.checkNotNull(instance.emmApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
