package org.privoto.devicepolicycontroller.cloud.sync.payload;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProvider;
import org.privoto.devicepolicycontroller.service.traffic.ApplicationTrafficProvider;

public final class AppTrafficPayload_Factory implements Factory<AppTrafficPayload> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationTrafficProvider> trafficProviderProvider;

  private final Provider<AppTimeUsageProvider> timeUsageProviderProvider;

  public AppTrafficPayload_Factory(
      Provider<Context> contextProvider,
      Provider<ApplicationTrafficProvider> trafficProviderProvider,
      Provider<AppTimeUsageProvider> timeUsageProviderProvider) {
    this.contextProvider = contextProvider;
    this.trafficProviderProvider = trafficProviderProvider;
    this.timeUsageProviderProvider = timeUsageProviderProvider;
  }

  @Override
  public AppTrafficPayload get() {
    return newInstance(contextProvider.get(), trafficProviderProvider.get(), timeUsageProviderProvider.get());
  }

  public static AppTrafficPayload_Factory create(
      Provider<Context> contextProvider,
      Provider<ApplicationTrafficProvider> trafficProviderProvider,
      Provider<AppTimeUsageProvider> timeUsageProviderProvider) {
    return new AppTrafficPayload_Factory(contextProvider, trafficProviderProvider, timeUsageProviderProvider);
  }

  public static AppTrafficPayload newInstance(Context context, ApplicationTrafficProvider trafficProvider, AppTimeUsageProvider timeUsageProvider) {
    return new AppTrafficPayload(context, trafficProvider, timeUsageProvider);
  }
}
