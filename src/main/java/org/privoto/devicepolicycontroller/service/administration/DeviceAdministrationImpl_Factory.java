/*
 * Dagger factory for DeviceAdministrationImpl that takes the four constructor dependencies and the
 * ProvisionFlow from providers. get() builds the instance first and then sets its provisionFlow
 * field, so the field ends up holding this provider's value whatever the constructor's own
 * injection assigned.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;

public final class DeviceAdministrationImpl_Factory implements Factory<DeviceAdministrationImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ProvisionFlow> provisionFlowProvider;

  public DeviceAdministrationImpl_Factory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProvisionFlow> provisionFlowProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.emmAPIProvider = emmAPIProvider;
    this.userManagerProvider = userManagerProvider;
    this.provisionFlowProvider = provisionFlowProvider;
  }

  @Override
  public DeviceAdministrationImpl get() {
    // Construction comes first because field injection needs an existing instance; each provider's
    // get() is called once per built object.
    DeviceAdministrationImpl instance =
        newInstance(
            contextProvider.get(),
            prefsProvider.get(),
            emmAPIProvider.get(),
            userManagerProvider.get());
    DeviceAdministrationImpl_MembersInjector.injectProvisionFlow(
        instance, provisionFlowProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the five providers without calling any of them.
   */
  public static DeviceAdministrationImpl_Factory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProvisionFlow> provisionFlowProvider) {
    return new DeviceAdministrationImpl_Factory(
        contextProvider,
        prefsProvider,
        emmAPIProvider,
        userManagerProvider,
        provisionFlowProvider);
  }

  /**
   * Builds through the constructor only; callers of this method do not get the provisionFlow set
   * by the member injector.
   */
  public static DeviceAdministrationImpl newInstance(
      Context context, SharedPreferences prefs, EmmAPI emmAPI, UserManager userManager) {
    return new DeviceAdministrationImpl(context, prefs, emmAPI, userManager);
  }
}
