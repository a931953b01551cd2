/*
 * Factory that supplies AppStoreService by resolving DownloadManagerAppStoreService from its
 * provider and returning it through the module's binding method, rejecting null with
 * NullPointerException. create() assembles the factory, and the static appStoreService applies the
 * binding to an instance the caller already has.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;
import org.privoto.devicepolicycontroller.service.store.app.DownloadManagerAppStoreService;

public final class ServiceModule_AppStoreServiceFactory implements Factory<AppStoreService> {
  private final ServiceModule module;

  private final Provider<DownloadManagerAppStoreService> downloadManagerAppStoreServiceProvider;

  public ServiceModule_AppStoreServiceFactory(ServiceModule module,
      Provider<DownloadManagerAppStoreService> downloadManagerAppStoreServiceProvider) {
    this.module = module;
    this.downloadManagerAppStoreServiceProvider = downloadManagerAppStoreServiceProvider;
  }

  @Override
  public AppStoreService get() {
    // Each call resolves the provider and calls the module again, so the result is shared only if
    // the concrete class's own binding is scoped.
    return Preconditions.checkNotNull(
        module.appStoreService(downloadManagerAppStoreServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_AppStoreServiceFactory create(ServiceModule module,
      Provider<DownloadManagerAppStoreService> downloadManagerAppStoreServiceProvider) {
    return new ServiceModule_AppStoreServiceFactory(module, downloadManagerAppStoreServiceProvider);
  }

  /**
   * Same null check as get(), for an instance resolved elsewhere.
   */
  public static AppStoreService appStoreService(ServiceModule instance,
      DownloadManagerAppStoreService downloadManagerAppStoreService) {
    return Preconditions.checkNotNull(
        instance.appStoreService(downloadManagerAppStoreService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
