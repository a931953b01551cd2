/*
 * Fills the appBlockService field of DeviceAdministrationActivityComponent. The injector keeps a
 * Provider, and on each injectMembers call it fetches an AppBlockService from it and writes it
 * straight into the activity's package-visible field.
 */
package org.privoto.devicepolicycontroller.service.administration;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;

public final class DeviceAdministrationActivityComponent_MembersInjector implements MembersInjector<DeviceAdministrationActivityComponent> {
  private final Provider<AppBlockService> appBlockServiceProvider;

  public DeviceAdministrationActivityComponent_MembersInjector(
      Provider<AppBlockService> appBlockServiceProvider) {
    this.appBlockServiceProvider = appBlockServiceProvider;
  }

  public static MembersInjector<DeviceAdministrationActivityComponent> create(
      Provider<AppBlockService> appBlockServiceProvider) {
    return new DeviceAdministrationActivityComponent_MembersInjector(appBlockServiceProvider);
  }

  @Override
  public void injectMembers(DeviceAdministrationActivityComponent instance) {
    // Each injection calls get() again, so whether activities share one instance depends on how
    // the provider is scoped.
    injectAppBlockService(instance, appBlockServiceProvider.get());
  }

  public static void injectAppBlockService(DeviceAdministrationActivityComponent instance,
      AppBlockService appBlockService) {
    instance.appBlockService = appBlockService;
  }
}
