/*
 * Dagger members injector that sets the @Inject field provisionFlow on an existing
 * DeviceAdministrationImpl, taking the value from a provider on each injection.
 */
package org.privoto.devicepolicycontroller.service.administration;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;

public final class DeviceAdministrationImpl_MembersInjector
    implements MembersInjector<DeviceAdministrationImpl> {
  private final Provider<ProvisionFlow> provisionFlowProvider;

  public DeviceAdministrationImpl_MembersInjector(
      Provider<ProvisionFlow> provisionFlowProvider) {
    this.provisionFlowProvider = provisionFlowProvider;
  }

  public static MembersInjector<DeviceAdministrationImpl> create(
      Provider<ProvisionFlow> provisionFlowProvider) {
    return new DeviceAdministrationImpl_MembersInjector(provisionFlowProvider);
  }

  @Override
  public void injectMembers(DeviceAdministrationImpl instance) {
    injectProvisionFlow(instance, provisionFlowProvider.get());
  }

  /**
   * Assigns the field directly, which needs the field to be visible within the package.
   */
  public static void injectProvisionFlow(
      DeviceAdministrationImpl instance, ProvisionFlow provisionFlow) {
    instance.provisionFlow = provisionFlow;
  }
}
