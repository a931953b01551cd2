/*
 * Builds ServerResponseHandlerImpl for the dependency graph, taking the processor list, message
 * provider and user manager from their providers each time get() runs. Every get() therefore
 * builds a new handler; create wraps three providers, and newInstance takes values that are
 * already resolved.
 */
package org.privoto.devicepolicycontroller.cloud;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResponseProcessor;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;

public final class ServerResponseHandlerImpl_Factory implements Factory<ServerResponseHandlerImpl> {
  private final Provider<List<ResponseProcessor>> processorsProvider;

  private final Provider<MessageResourceProvider> providerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ServerResponseHandlerImpl_Factory(Provider<List<ResponseProcessor>> processorsProvider,
      Provider<MessageResourceProvider> providerProvider,
      Provider<UserManager> userManagerProvider) {
    this.processorsProvider = processorsProvider;
    this.providerProvider = providerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public ServerResponseHandlerImpl get() {
    // Providers are queried on every get() in the order of the constructor arguments, so whether
    // instances are shared is up to the providers.
    return newInstance(processorsProvider.get(), providerProvider.get(), userManagerProvider.get());
  }

  public static ServerResponseHandlerImpl_Factory create(
      Provider<List<ResponseProcessor>> processorsProvider,
      Provider<MessageResourceProvider> providerProvider,
      Provider<UserManager> userManagerProvider) {
    return new ServerResponseHandlerImpl_Factory(processorsProvider, providerProvider, userManagerProvider);
  }

  public static ServerResponseHandlerImpl newInstance(List<ResponseProcessor> processors,
      MessageResourceProvider messageProvider, UserManager userManager) {
    return new ServerResponseHandlerImpl(processors, messageProvider, userManager);
  }
}
