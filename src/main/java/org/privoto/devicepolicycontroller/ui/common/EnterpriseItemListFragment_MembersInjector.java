/*
 * Fills the three @Inject fields of EnterpriseItemListFragment from Dagger providers. The
 * constructor or create stores one provider per dependency. injectMembers then takes a value from
 * each provider in a fixed order and assigns it straight to the fragment's package-private fields,
 * which is why this class sits in the fragment's package. The static per-field methods do the same
 * assignment for a single field with a value the caller supplies.
 */
package org.privoto.devicepolicycontroller.ui.common;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class EnterpriseItemListFragment_MembersInjector
    implements MembersInjector<EnterpriseItemListFragment> {
  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<RestrictionRuleService> restrictionRuleServiceProvider;

  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  public EnterpriseItemListFragment_MembersInjector(
      Provider<ExecutorService> executorServiceProvider,
      Provider<RestrictionRuleService> restrictionRuleServiceProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    this.executorServiceProvider = executorServiceProvider;
    this.restrictionRuleServiceProvider = restrictionRuleServiceProvider;
    this.deviceAdministrationProvider = deviceAdministrationProvider;
  }

  public static MembersInjector<EnterpriseItemListFragment> create(
      Provider<ExecutorService> executorServiceProvider,
      Provider<RestrictionRuleService> restrictionRuleServiceProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    return new EnterpriseItemListFragment_MembersInjector(executorServiceProvider, restrictionRuleServiceProvider, deviceAdministrationProvider);
  }

  @Override
  public void injectMembers(EnterpriseItemListFragment instance) {
    // Each get() may return a new instance or a shared scoped one, depending on how the component
    // binds that type.
    injectExecutorService(instance, executorServiceProvider.get());
    injectRestrictionRuleService(instance, restrictionRuleServiceProvider.get());
    injectDeviceAdministration(instance, deviceAdministrationProvider.get());
  }

  public static void injectExecutorService(EnterpriseItemListFragment instance,
      ExecutorService executorService) {
    instance.executorService = executorService;
  }

  public static void injectRestrictionRuleService(EnterpriseItemListFragment instance,
      RestrictionRuleService restrictionRuleService) {
    instance.restrictionRuleService = restrictionRuleService;
  }

  public static void injectDeviceAdministration(EnterpriseItemListFragment instance,
      DeviceAdministration deviceAdministration) {
    instance.deviceAdministration = deviceAdministration;
  }
}
