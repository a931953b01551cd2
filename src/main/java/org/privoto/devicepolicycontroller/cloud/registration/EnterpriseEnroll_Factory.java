/*
 * Supplies EnterpriseEnroll to the dependency graph, resolving the message provider, server
 * response handler, user manager and EMM API from providers each time get() runs. Each get()
 * builds a new EnterpriseEnroll, so instances obtained separately do not share the IMEI flag, IMEI
 * or test emm ID. create wraps the providers, and newInstance takes values that are already
 * resolved.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;

public final class EnterpriseEnroll_Factory implements Factory<EnterpriseEnroll> {
  private final Provider<MessageResourceProvider> resourceProvider;

  /**
   * Supplies the ServerResponseHandler given as the constructor's responseHandler argument, which
   * EnterpriseEnroll uses to parse error bodies and act on them.
   */
  private final Provider<ServerResponseHandler> errorHandlerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<EmmAPI> emmApiProvider;

  public EnterpriseEnroll_Factory(Provider<MessageResourceProvider> resourceProvider,
      Provider<ServerResponseHandler> errorHandlerProvider,
      Provider<UserManager> userManagerProvider, Provider<EmmAPI> emmApiProvider) {
    this.resourceProvider = resourceProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.userManagerProvider = userManagerProvider;
    this.emmApiProvider = emmApiProvider;
  }

  @Override
  public EnterpriseEnroll get() {
    // The argument order must match the EnterpriseEnroll constructor: resources, handler, user
    // manager, then API.
    return newInstance(resourceProvider.get(), errorHandlerProvider.get(), userManagerProvider.get(), emmApiProvider.get());
  }

  public static EnterpriseEnroll_Factory create(Provider<MessageResourceProvider> resourceProvider,
      Provider<ServerResponseHandler> errorHandlerProvider,
      Provider<UserManager> userManagerProvider, Provider<EmmAPI> emmApiProvider) {
    return new EnterpriseEnroll_Factory(resourceProvider, errorHandlerProvider, userManagerProvider, emmApiProvider);
  }

  public static EnterpriseEnroll newInstance(MessageResourceProvider resourceProvider,
      ServerResponseHandler errorHandler, UserManager userManager, EmmAPI emmApi) {
    return new EnterpriseEnroll(resourceProvider, errorHandler, userManager, emmApi);
  }
}
