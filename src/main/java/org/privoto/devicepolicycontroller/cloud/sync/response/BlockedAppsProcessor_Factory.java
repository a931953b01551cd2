package org.privoto.devicepolicycontroller.cloud.sync.response;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;

public final class BlockedAppsProcessor_Factory implements Factory<BlockedAppsProcessor> {
  private final Provider<AppBlockService> appBlockServiceProvider;

  public BlockedAppsProcessor_Factory(Provider<AppBlockService> appBlockServiceProvider) {
    this.appBlockServiceProvider = appBlockServiceProvider;
  }

  @Override
  public BlockedAppsProcessor get() {
    return newInstance(appBlockServiceProvider.get());
  }

  public static BlockedAppsProcessor_Factory create(Provider<AppBlockService> appBlockServiceProvider) {
    return new BlockedAppsProcessor_Factory(appBlockServiceProvider);
  }

  public static BlockedAppsProcessor newInstance(AppBlockService appBlockService) {
    return new BlockedAppsProcessor(appBlockService);
  }
}
