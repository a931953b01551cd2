/*
 * Builds DownloadManagerFileStoreService objects for Dagger from five providers of its constructor
 * arguments. get asks every provider for a value on each call and passes the values to
 * newInstance, so each call returns a new service unless scoping is applied outside this class.
 * create wraps the providers in a factory, while newInstance lets callers that already hold the
 * arguments skip the providers.
 */
package org.privoto.devicepolicycontroller.service.store.file;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class DownloadManagerFileStoreService_Factory implements Factory<DownloadManagerFileStoreService> {
  /**
   * The providers are stored rather than their values, so nothing is resolved until get is called.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<EnterpriseFileDao> daoProvider;

  public DownloadManagerFileStoreService_Factory(Provider<Context> contextProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<UserManager> userManagerProvider, Provider<EmmAPI> emmAPIProvider,
      Provider<EnterpriseFileDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.userManagerProvider = userManagerProvider;
    this.emmAPIProvider = emmAPIProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public DownloadManagerFileStoreService get() {
    // The arguments follow the service constructor's order: context, executor, user manager, API,
    // DAO.
    return newInstance(contextProvider.get(), executorServiceProvider.get(), userManagerProvider.get(), emmAPIProvider.get(), daoProvider.get());
  }

  public static DownloadManagerFileStoreService_Factory create(Provider<Context> contextProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<UserManager> userManagerProvider, Provider<EmmAPI> emmAPIProvider,
      Provider<EnterpriseFileDao> daoProvider) {
    return new DownloadManagerFileStoreService_Factory(contextProvider, executorServiceProvider, userManagerProvider, emmAPIProvider, daoProvider);
  }

  public static DownloadManagerFileStoreService newInstance(Context context,
      ExecutorService executorService, UserManager userManager, EmmAPI emmAPI,
      EnterpriseFileDao filesDao) {
    return new DownloadManagerFileStoreService(context, executorService, userManager, emmAPI, filesDao);
  }
}
