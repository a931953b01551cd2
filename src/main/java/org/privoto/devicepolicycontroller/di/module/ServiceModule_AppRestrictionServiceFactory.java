/*
 * Factory for the RestrictionRuleService binding. get() fetches a DORestrictionRuleService from
 * its provider and passes it through the module's appRestrictionService method, which returns it
 * unchanged as the interface. A null result throws NullPointerException. The static create() and
 * appRestrictionService methods give the same binding when wiring the factory or for an instance
 * already resolved.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.restriction.DORestrictionRuleService;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;

public final class ServiceModule_AppRestrictionServiceFactory implements Factory<RestrictionRuleService> {
  private final ServiceModule module;

  private final Provider<DORestrictionRuleService> doRestrictionRuleServiceProvider;

  public ServiceModule_AppRestrictionServiceFactory(ServiceModule module,
      Provider<DORestrictionRuleService> doRestrictionRuleServiceProvider) {
    this.module = module;
    this.doRestrictionRuleServiceProvider = doRestrictionRuleServiceProvider;
  }

  @Override
  public RestrictionRuleService get() {
    // The provider is queried afresh on each call because nothing here is cached.
    return Preconditions.checkNotNull(
        module.appRestrictionService(doRestrictionRuleServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_AppRestrictionServiceFactory create(ServiceModule module,
      Provider<DORestrictionRuleService> doRestrictionRuleServiceProvider) {
    return new ServiceModule_AppRestrictionServiceFactory(module, doRestrictionRuleServiceProvider);
  }

  /**
   * For callers already holding the concrete service: same null check, with no provider involved.
   */
  public static RestrictionRuleService appRestrictionService(ServiceModule instance,
      DORestrictionRuleService doRestrictionRuleService) {
    return Preconditions.checkNotNull(
        instance.appRestrictionService(doRestrictionRuleService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
