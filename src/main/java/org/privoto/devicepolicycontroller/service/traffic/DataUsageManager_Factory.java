/*
 * Creates DataUsageManager objects for Dagger from one executor provider. get resolves the
 * provider on each call and returns a new manager, create wraps a provider in a factory, and
 * newInstance builds a manager directly from an executor.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class DataUsageManager_Factory implements Factory<DataUsageManager> {
  private final Provider<ExecutorService> executorServiceProvider;

  public DataUsageManager_Factory(Provider<ExecutorService> executorServiceProvider) {
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public DataUsageManager get() {
    // The executor is fetched again on every call rather than cached.
    return newInstance(executorServiceProvider.get());
  }

  public static DataUsageManager_Factory create(
      Provider<ExecutorService> executorServiceProvider) {
    return new DataUsageManager_Factory(executorServiceProvider);
  }

  public static DataUsageManager newInstance(ExecutorService executorService) {
    return new DataUsageManager(executorService);
  }
}
