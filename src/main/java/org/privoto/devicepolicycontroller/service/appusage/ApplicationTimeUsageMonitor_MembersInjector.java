/*
 * Fills the appTimeUsageDao field of an ApplicationTimeUsageMonitor that already exists. A fresh
 * DAO is requested from the provider on every injectMembers call.
 */
package org.privoto.devicepolicycontroller.service.appusage;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;

public final class ApplicationTimeUsageMonitor_MembersInjector implements MembersInjector<ApplicationTimeUsageMonitor> {
  private final Provider<AppTimeUsageDao> appTimeUsageDaoProvider;

  public ApplicationTimeUsageMonitor_MembersInjector(
      Provider<AppTimeUsageDao> appTimeUsageDaoProvider) {
    this.appTimeUsageDaoProvider = appTimeUsageDaoProvider;
  }

  public static MembersInjector<ApplicationTimeUsageMonitor> create(
      Provider<AppTimeUsageDao> appTimeUsageDaoProvider) {
    return new ApplicationTimeUsageMonitor_MembersInjector(appTimeUsageDaoProvider);
  }

  @Override
  public void injectMembers(ApplicationTimeUsageMonitor instance) {
    injectAppTimeUsageDao(instance, appTimeUsageDaoProvider.get());
  }

  /**
   * Writes the field directly from this class, which the language only allows because that field
   * is not private.
   */
  public static void injectAppTimeUsageDao(ApplicationTimeUsageMonitor instance,
      AppTimeUsageDao appTimeUsageDao) {
    instance.appTimeUsageDao = appTimeUsageDao;
  }
}
