/*
 * Dagger factory for DownloadManagerAppStoreService, holding one provider for each of the seven
 * constructor arguments. get() takes a value from every provider on each call and passes them to
 * the constructor in the same order, so each call builds a new service unless a provider caches.
 * The static create and newInstance let callers build the factory or the service without an
 * instance.
 */
package org.privoto.devicepolicycontroller.service.store.app;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class DownloadManagerAppStoreService_Factory implements Factory<DownloadManagerAppStoreService> {
  /**
   * Providers are stored rather than resolved so that values are fetched lazily, at each get()
   * call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<RestrictionRuleService> restrictionRuleServiceProvider;

  private final Provider<DeviceAdministration> adminProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<EnterpriseAppDao> daoProvider;

  public DownloadManagerAppStoreService_Factory(Provider<Context> contextProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<RestrictionRuleService> restrictionRuleServiceProvider,
      Provider<DeviceAdministration> adminProvider, Provider<UserManager> userManagerProvider,
      Provider<EmmAPI> emmAPIProvider, Provider<EnterpriseAppDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.restrictionRuleServiceProvider = restrictionRuleServiceProvider;
    this.adminProvider = adminProvider;
    this.userManagerProvider = userManagerProvider;
    this.emmAPIProvider = emmAPIProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public DownloadManagerAppStoreService get() {
    // Argument order must match the constructor signature: context, executor, rule service,
    // administration, user manager, API, DAO.
    return newInstance(contextProvider.get(), executorServiceProvider.get(), restrictionRuleServiceProvider.get(), adminProvider.get(), userManagerProvider.get(), emmAPIProvider.get(), daoProvider.get());
  }

  /**
   * Only wraps the providers and resolves nothing until get() is called.
   */
  public static DownloadManagerAppStoreService_Factory create(
      Provider<Context> contextProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<RestrictionRuleService> restrictionRuleServiceProvider,
      Provider<DeviceAdministration> adminProvider,
      Provider<UserManager> userManagerProvider, Provider<EmmAPI> emmAPIProvider,
      Provider<EnterpriseAppDao> daoProvider) {
    return new DownloadManagerAppStoreService_Factory(contextProvider, executorServiceProvider, restrictionRuleServiceProvider, adminProvider, userManagerProvider, emmAPIProvider, daoProvider);
  }

  /**
   * Builds the service directly from values that are already resolved, skipping the providers.
   */
  public static DownloadManagerAppStoreService newInstance(Context context, ExecutorService executor,
      RestrictionRuleService ruleService, DeviceAdministration administration,
      UserManager userManager, EmmAPI emmAPI, EnterpriseAppDao appsDao) {
    return new DownloadManagerAppStoreService(context, executor, ruleService, administration, userManager, emmAPI, appsDao);
  }
}
