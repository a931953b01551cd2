/*
 * Fills the `provisionFlow` and `prefs` fields of a `ConnectEnterpriseActivity` with values taken
 * from two providers. `injectMembers` pulls one value from each provider and hands it to a static
 * setter. The setters assign the fields directly, so they can also be called on their own.
 */
package org.privoto.devicepolicycontroller.ui.register;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;

public final class ConnectEnterpriseActivity_MembersInjector implements MembersInjector<ConnectEnterpriseActivity> {
  private final Provider<ProvisionFlow> provisionFlowProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public ConnectEnterpriseActivity_MembersInjector(Provider<ProvisionFlow> provisionFlowProvider,
      Provider<SharedPreferences> prefsProvider) {
    this.provisionFlowProvider = provisionFlowProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<ConnectEnterpriseActivity> create(
      Provider<ProvisionFlow> provisionFlowProvider, Provider<SharedPreferences> prefsProvider) {
    return new ConnectEnterpriseActivity_MembersInjector(provisionFlowProvider, prefsProvider);
  }

  @Override
  public void injectMembers(ConnectEnterpriseActivity instance) {
    // `get()` is called on every injection, so the provider alone decides whether activities share
    // one instance.
    injectProvisionFlow(instance, provisionFlowProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectProvisionFlow(ConnectEnterpriseActivity instance,
      ProvisionFlow provisionFlow) {
    // This direct assignment needs the field to stay non-private and in this package; making it
    // private would break this line.
    instance.provisionFlow = provisionFlow;
  }

  public static void injectPrefs(ConnectEnterpriseActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}
