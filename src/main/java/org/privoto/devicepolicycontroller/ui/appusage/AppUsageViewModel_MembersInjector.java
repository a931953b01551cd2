/*
 * Dagger members injector that fills the three @Inject fields of AppUsageViewModel from their
 * providers. The static inject methods write the package-private fields directly, so the fields
 * must stay non-private and this class must stay in the view model's package.
 */
package org.privoto.devicepolicycontroller.ui.appusage;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProvider;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class AppUsageViewModel_MembersInjector implements MembersInjector<AppUsageViewModel> {
  /**
   * Keeps the view model's field name but holds the provider, not the value.
   */
  private final Provider<AppTimeUsageProvider> mAppUsageProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<TimeFormat> timeFormatProvider;

  public AppUsageViewModel_MembersInjector(
      Provider<AppTimeUsageProvider> mAppUsageProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<TimeFormat> timeFormatProvider) {
    this.mAppUsageProvider = mAppUsageProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.timeFormatProvider = timeFormatProvider;
  }

  public static MembersInjector<AppUsageViewModel> create(
      Provider<AppTimeUsageProvider> mAppUsageProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<TimeFormat> timeFormatProvider) {
    return new AppUsageViewModel_MembersInjector(
        mAppUsageProvider, executorServiceProvider, timeFormatProvider);
  }

  /**
   * Each injection calls get() once per provider, so an unscoped binding yields a new instance for
   * each view model.
   */
  @Override
  public void injectMembers(AppUsageViewModel instance) {
    injectMAppUsageProvider(instance, mAppUsageProvider.get());
    injectExecutorService(instance, executorServiceProvider.get());
    injectTimeFormat(instance, timeFormatProvider.get());
  }

  public static void injectMAppUsageProvider(AppUsageViewModel instance,
      AppTimeUsageProvider mAppUsageProvider) {
    instance.mAppUsageProvider = mAppUsageProvider;
  }

  public static void injectExecutorService(AppUsageViewModel instance,
      ExecutorService executorService) {
    instance.executorService = executorService;
  }

  public static void injectTimeFormat(AppUsageViewModel instance, TimeFormat timeFormat) {
    instance.timeFormat = timeFormat;
  }
}
