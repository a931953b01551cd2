package org.privoto.devicepolicycontroller.cloud.sync.response;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;

public final class InstallFromUnknownSourcesProcessor_Factory implements Factory<InstallFromUnknownSourcesProcessor> {
  private final Provider<RestrictionRuleService> restrictionRuleServiceProvider;

  public InstallFromUnknownSourcesProcessor_Factory(Provider<RestrictionRuleService> restrictionRuleServiceProvider) {
    this.restrictionRuleServiceProvider = restrictionRuleServiceProvider;
  }

  @Override
  public InstallFromUnknownSourcesProcessor get() {
    return newInstance(restrictionRuleServiceProvider.get());
  }

  public static InstallFromUnknownSourcesProcessor_Factory create(Provider<RestrictionRuleService> restrictionRuleServiceProvider) {
    return new InstallFromUnknownSourcesProcessor_Factory(restrictionRuleServiceProvider);
  }

  public static InstallFromUnknownSourcesProcessor newInstance(RestrictionRuleService restrictionRuleService) {
    return new InstallFromUnknownSourcesProcessor(restrictionRuleService);
  }
}
