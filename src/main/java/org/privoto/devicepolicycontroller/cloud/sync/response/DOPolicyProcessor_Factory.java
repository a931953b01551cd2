package org.privoto.devicepolicycontroller.cloud.sync.response;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;

public final class DOPolicyProcessor_Factory implements Factory<DOPolicyProcessor> {
  private final Provider<RestrictionRuleService> restrictionRuleServiceProvider;

  public DOPolicyProcessor_Factory(Provider<RestrictionRuleService> restrictionRuleServiceProvider) {
    this.restrictionRuleServiceProvider = restrictionRuleServiceProvider;
  }

  @Override
  public DOPolicyProcessor get() {
    return newInstance(restrictionRuleServiceProvider.get());
  }

  public static DOPolicyProcessor_Factory create(Provider<RestrictionRuleService> restrictionRuleServiceProvider) {
    return new DOPolicyProcessor_Factory(restrictionRuleServiceProvider);
  }

  public static DOPolicyProcessor newInstance(RestrictionRuleService restrictionRuleService) {
    return new DOPolicyProcessor(restrictionRuleService);
  }
}
