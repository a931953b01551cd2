package org.privoto.devicepolicycontroller.cloud.sync.response;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.update.AppOutdatedCheck;

public final class FocusAppVersionProcessor_Factory implements Factory<FocusAppVersionProcessor> {
  private final Provider<AppOutdatedCheck> appOutdatedCheckProvider;

  public FocusAppVersionProcessor_Factory(Provider<AppOutdatedCheck> appOutdatedCheckProvider) {
    this.appOutdatedCheckProvider = appOutdatedCheckProvider;
  }

  @Override
  public FocusAppVersionProcessor get() {
    return newInstance(appOutdatedCheckProvider.get());
  }

  public static FocusAppVersionProcessor_Factory create(Provider<AppOutdatedCheck> appOutdatedCheckProvider) {
    return new FocusAppVersionProcessor_Factory(appOutdatedCheckProvider);
  }

  public static FocusAppVersionProcessor newInstance(AppOutdatedCheck appOutdatedCheck) {
    return new FocusAppVersionProcessor(appOutdatedCheck);
  }
}
