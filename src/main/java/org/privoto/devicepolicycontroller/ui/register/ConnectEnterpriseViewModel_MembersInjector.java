package org.privoto.devicepolicycontroller.ui.register;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.cloud.registration.EnterpriseEnroll;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;

/**
 * Sets the six injected fields of a ConnectEnterpriseViewModel. These fields must not be private,
 * or the assignments will not compile.
 */
public final class ConnectEnterpriseViewModel_MembersInjector implements MembersInjector<ConnectEnterpriseViewModel> {
  private final Provider<MessageResourceProvider> resourceProvider;

  private final Provider<ServerResponseHandler> responseHandlerProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<EnterpriseEnroll> enrollProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * All six provider types differ, so swapping two arguments here or in create fails to compile
   * rather than injecting the wrong object.
   */
  public ConnectEnterpriseViewModel_MembersInjector(
      Provider<MessageResourceProvider> resourceProvider,
      Provider<ServerResponseHandler> responseHandlerProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<EnterpriseEnroll> enrollProvider,
      Provider<UserManager> userManagerProvider) {
    this.resourceProvider = resourceProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.emmAPIProvider = emmAPIProvider;
    this.prefsProvider = prefsProvider;
    this.enrollProvider = enrollProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Only wraps the constructor, with the same argument order.
   */
  public static MembersInjector<ConnectEnterpriseViewModel> create(
      Provider<MessageResourceProvider> resourceProvider,
      Provider<ServerResponseHandler> responseHandlerProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<EnterpriseEnroll> enrollProvider,
      Provider<UserManager> userManagerProvider) {
    return new ConnectEnterpriseViewModel_MembersInjector(
        resourceProvider,
        responseHandlerProvider,
        emmAPIProvider,
        prefsProvider,
        enrollProvider,
        userManagerProvider);
  }

  @Override
  public void injectMembers(ConnectEnterpriseViewModel instance) {
    // Each provider is asked once per injection. Every setter only assigns a field, so the order
    // of these calls does not matter.
    injectResourceProvider(instance, resourceProvider.get());
    injectResponseHandler(instance, responseHandlerProvider.get());
    injectEmmAPI(instance, emmAPIProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectEnroll(instance, enrollProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  public static void injectResourceProvider(ConnectEnterpriseViewModel instance,
      MessageResourceProvider resourceProvider) {
    instance.resourceProvider = resourceProvider;
  }

  public static void injectResponseHandler(ConnectEnterpriseViewModel instance,
      ServerResponseHandler responseHandler) {
    instance.responseHandler = responseHandler;
  }

  public static void injectEmmAPI(ConnectEnterpriseViewModel instance, EmmAPI emmAPI) {
    instance.emmAPI = emmAPI;
  }

  public static void injectPrefs(ConnectEnterpriseViewModel instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectEnroll(ConnectEnterpriseViewModel instance, EnterpriseEnroll enroll) {
    instance.enroll = enroll;
  }

  public static void injectUserManager(ConnectEnterpriseViewModel instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }
}
