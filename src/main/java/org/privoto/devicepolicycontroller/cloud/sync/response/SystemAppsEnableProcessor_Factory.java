/*
 * Creates SystemAppsEnableProcessor objects for Dagger from a RestrictionRuleService provider and
 * a SharedPreferences provider, pairing the service and preferences obtained at the moment of each
 * request.
 */
package org.privoto.devicepolicycontroller.cloud.sync.response;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;

public final class SystemAppsEnableProcessor_Factory implements Factory<SystemAppsEnableProcessor> {
  private final Provider<RestrictionRuleService> serviceProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public SystemAppsEnableProcessor_Factory(
      Provider<RestrictionRuleService> serviceProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.serviceProvider = serviceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SystemAppsEnableProcessor get() {
    // Both providers are queried on every call, so each processor gets whatever instances their
    // scoping yields.
    return newInstance(serviceProvider.get(), preferencesProvider.get());
  }

  /**
   * Gives a factory from providers, whereas newInstance builds one processor from values already
   * in hand.
   */
  public static SystemAppsEnableProcessor_Factory create(
      Provider<RestrictionRuleService> serviceProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new SystemAppsEnableProcessor_Factory(serviceProvider, preferencesProvider);
  }

  public static SystemAppsEnableProcessor newInstance(
      RestrictionRuleService service, SharedPreferences prefs) {
    return new SystemAppsEnableProcessor(service, prefs);
  }
}
