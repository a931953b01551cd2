package org.privoto.devicepolicycontroller.cloud.sync.response;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.lock.LockService;

public final class PhoneLockProcessor_Factory implements Factory<PhoneLockProcessor> {
  private final Provider<LockService> lockServiceProvider;

  public PhoneLockProcessor_Factory(Provider<LockService> lockServiceProvider) {
    this.lockServiceProvider = lockServiceProvider;
  }

  @Override
  public PhoneLockProcessor get() {
    return newInstance(lockServiceProvider.get());
  }

  public static PhoneLockProcessor_Factory create(Provider<LockService> lockServiceProvider) {
    return new PhoneLockProcessor_Factory(lockServiceProvider);
  }

  public static PhoneLockProcessor newInstance(LockService lockService) {
    return new PhoneLockProcessor(lockService);
  }
}
