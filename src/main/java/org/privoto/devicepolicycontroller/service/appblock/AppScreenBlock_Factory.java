/*
 * Dagger factory that builds AppScreenBlock from four providers. get() calls each provider once,
 * in constructor order, and passes the values to newInstance, which calls the injectable
 * constructor. create() only wraps the providers and builds nothing until get() is called.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.appblock.view.AppBlockedView;

public final class AppScreenBlock_Factory implements Factory<AppScreenBlock> {
  private final Provider<AppBlockedView> appBlockedViewProvider;

  private final Provider<AppBlockService> appBlockServiceProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  public AppScreenBlock_Factory(
      Provider<AppBlockedView> appBlockedViewProvider,
      Provider<AppBlockService> appBlockServiceProvider,
      Provider<UserManager> userManagerProvider,
      Provider<EmmAPI> emmAPIProvider) {
    this.appBlockedViewProvider = appBlockedViewProvider;
    this.appBlockServiceProvider = appBlockServiceProvider;
    this.userManagerProvider = userManagerProvider;
    this.emmAPIProvider = emmAPIProvider;
  }

  @Override
  public AppScreenBlock get() {
    // No caching here: each get() builds a new AppScreenBlock, which installs its own listener on
    // the view the provider returns.
    return newInstance(
        appBlockedViewProvider.get(),
        appBlockServiceProvider.get(),
        userManagerProvider.get(),
        emmAPIProvider.get());
  }

  public static AppScreenBlock_Factory create(
      Provider<AppBlockedView> appBlockedViewProvider,
      Provider<AppBlockService> appBlockServiceProvider,
      Provider<UserManager> userManagerProvider,
      Provider<EmmAPI> emmAPIProvider) {
    return new AppScreenBlock_Factory(
        appBlockedViewProvider,
        appBlockServiceProvider,
        userManagerProvider,
        emmAPIProvider);
  }

  /**
   * Lets a caller that already holds the dependencies build an instance without providers.
   */
  public static AppScreenBlock newInstance(
      AppBlockedView view,
      AppBlockService appBlockService,
      UserManager appUserManager,
      EmmAPI emmAPI) {
    return new AppScreenBlock(view, appBlockService, appUserManager, emmAPI);
  }
}
