package org.privoto.devicepolicycontroller.service.restriction;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;

/**
 * Builds DORestrictionRuleService from three providers. Each get() creates a new instance and asks
 * every provider again; nothing is cached here.
 */
public final class DORestrictionRuleService_Factory implements Factory<DORestrictionRuleService> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceOwner> deviceOwnerProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public DORestrictionRuleService_Factory(Provider<Context> contextProvider,
      Provider<DeviceOwner> deviceOwnerProvider, Provider<SharedPreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.deviceOwnerProvider = deviceOwnerProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public DORestrictionRuleService get() {
    return newInstance(contextProvider.get(), deviceOwnerProvider.get(), prefsProvider.get());
  }

  public static DORestrictionRuleService_Factory create(Provider<Context> contextProvider,
      Provider<DeviceOwner> deviceOwnerProvider, Provider<SharedPreferences> prefsProvider) {
    return new DORestrictionRuleService_Factory(contextProvider, deviceOwnerProvider, prefsProvider);
  }

  /**
   * Same construction without providers, for callers that already hold the context, device owner
   * and preferences.
   */
  public static DORestrictionRuleService newInstance(Context context, DeviceOwner deviceOwner,
      SharedPreferences prefs) {
    return new DORestrictionRuleService(context, deviceOwner, prefs);
  }
}
