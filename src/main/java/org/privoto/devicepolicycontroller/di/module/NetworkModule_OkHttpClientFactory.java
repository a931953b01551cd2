/*
 * Creates the OkHttpClient by obtaining NetworkSettings from its provider and passing them to
 * NetworkModule.okHttpClient, which reads the timeout from them.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.privoto.devicepolicycontroller.network.NetworkSettings;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<NetworkSettings> settingsProvider;

  public NetworkModule_OkHttpClientFactory(NetworkModule module,
      Provider<NetworkSettings> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public OkHttpClient get() {
    // Settings are read at call time, so the timeouts reflect the NetworkSettings value current
    // when get() runs.
    return okHttpClient(module, settingsProvider.get());
  }

  public static NetworkModule_OkHttpClientFactory create(NetworkModule module,
      Provider<NetworkSettings> settingsProvider) {
    return new NetworkModule_OkHttpClientFactory(module, settingsProvider);
  }

  public static OkHttpClient okHttpClient(NetworkModule instance,
      NetworkSettings networkSettings) {
    // A null client from the module leads to NullPointerException with this message.
    return Preconditions.checkNotNull(instance.okHttpClient(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
