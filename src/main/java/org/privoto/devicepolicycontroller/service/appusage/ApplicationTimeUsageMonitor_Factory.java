/*
 * Builds ApplicationTimeUsageMonitor in two steps. First the constructor runs with a Context from
 * its provider. Then the AppTimeUsageDao field is filled through the members injector.
 */
package org.privoto.devicepolicycontroller.service.appusage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;

public final class ApplicationTimeUsageMonitor_Factory implements Factory<ApplicationTimeUsageMonitor> {
  private final Provider<Context> contextProvider;

  private final Provider<AppTimeUsageDao> appTimeUsageDaoProvider;

  public ApplicationTimeUsageMonitor_Factory(Provider<Context> contextProvider,
      Provider<AppTimeUsageDao> appTimeUsageDaoProvider) {
    this.contextProvider = contextProvider;
    this.appTimeUsageDaoProvider = appTimeUsageDaoProvider;
  }

  @Override
  public ApplicationTimeUsageMonitor get() {
    // The DAO is assigned only after the constructor returns, so the constructor must not use it.
    ApplicationTimeUsageMonitor instance = newInstance(contextProvider.get());
    ApplicationTimeUsageMonitor_MembersInjector.injectAppTimeUsageDao(instance, appTimeUsageDaoProvider.get());
    return instance;
  }

  public static ApplicationTimeUsageMonitor_Factory create(Provider<Context> contextProvider,
      Provider<AppTimeUsageDao> appTimeUsageDaoProvider) {
    return new ApplicationTimeUsageMonitor_Factory(contextProvider, appTimeUsageDaoProvider);
  }

  /**
   * Runs only the constructor step; a caller using this directly must still inject the DAO, for
   * example with injectAppTimeUsageDao.
   */
  public static ApplicationTimeUsageMonitor newInstance(Context context) {
    return new ApplicationTimeUsageMonitor(context);
  }
}
