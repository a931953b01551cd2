/*
 * Supplies the UserManager binding by resolving a UserRegistrationManager on each get() and
 * passing it through ServiceModule.userManager, which chooses the object returned. The static
 * create builds the factory. The static userManager does the same step given an existing manager.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.registration.UserRegistrationManager;

public final class ServiceModule_UserManagerFactory implements Factory<UserManager> {
  private final ServiceModule module;

  private final Provider<UserRegistrationManager> managerProvider;

  public ServiceModule_UserManagerFactory(ServiceModule module,
      Provider<UserRegistrationManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public UserManager get() {
    return userManager(module, managerProvider.get());
  }

  public static ServiceModule_UserManagerFactory create(ServiceModule module,
      Provider<UserRegistrationManager> managerProvider) {
    return new ServiceModule_UserManagerFactory(module, managerProvider);
  }

  public static UserManager userManager(ServiceModule instance, UserRegistrationManager manager) {
    // If ServiceModule.userManager returns null, checkNotNull throws a NullPointerException with
    // this message rather than letting null into the graph.
    return Preconditions.checkNotNull(instance.userManager(manager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
