/*
 * Supplies ServerResponseHandler by taking a ServerResponseHandlerImpl from its provider and
 * routing it through NetworkModule.serverResponseHandler, which returns the same object typed as
 * the interface.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandlerImpl;

public final class NetworkModule_ServerResponseHandlerFactory implements Factory<ServerResponseHandler> {
  private final NetworkModule module;

  private final Provider<ServerResponseHandlerImpl> handlerProvider;

  public NetworkModule_ServerResponseHandlerFactory(NetworkModule module,
      Provider<ServerResponseHandlerImpl> handlerProvider) {
    this.module = module;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public ServerResponseHandler get() {
    // The implementation is requested only when get() runs; this factory holds no instance between
    // calls.
    return serverResponseHandler(module, handlerProvider.get());
  }

  public static NetworkModule_ServerResponseHandlerFactory create(NetworkModule module,
      Provider<ServerResponseHandlerImpl> handlerProvider) {
    return new NetworkModule_ServerResponseHandlerFactory(module, handlerProvider);
  }

  public static ServerResponseHandler serverResponseHandler(NetworkModule instance,
      ServerResponseHandlerImpl serverResponseHandlerImpl) {
    // Because the module method returns its argument unchanged, a null here can only come from the
    // provider; checkNotNull then throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.serverResponseHandler(serverResponseHandlerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
