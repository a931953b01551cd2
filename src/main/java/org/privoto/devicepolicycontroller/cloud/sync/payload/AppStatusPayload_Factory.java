package org.privoto.devicepolicycontroller.cloud.sync.payload;

import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;

public final class AppStatusPayload_Factory implements Factory<AppStatusPayload> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<AppStatusDao> appStatusDaoProvider;

  public AppStatusPayload_Factory(
      Provider<UserManager> userManagerProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<AppStatusDao> appStatusDaoProvider) {
    this.userManagerProvider = userManagerProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.appStatusDaoProvider = appStatusDaoProvider;
  }

  @Override
  public AppStatusPayload get() {
    return newInstance(userManagerProvider.get(), packageManagerProvider.get(), appStatusDaoProvider.get());
  }

  public static AppStatusPayload_Factory create(
      Provider<UserManager> userManagerProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<AppStatusDao> appStatusDaoProvider) {
    return new AppStatusPayload_Factory(userManagerProvider, packageManagerProvider, appStatusDaoProvider);
  }

  public static AppStatusPayload newInstance(UserManager userManager, PackageManager packageManager, AppStatusDao appStatusDao) {
    return new AppStatusPayload(userManager, packageManager, appStatusDao);
  }
}
