/*
 * Produces the app's ExecutorService by calling ApplicationModule.executorService, which creates a
 * new TaskExecutorService on each call. A single shared executor depends on the @Singleton scope
 * on that provider, since this factory keeps nothing.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class ApplicationModule_ExecutorServiceFactory implements Factory<ExecutorService> {
  private final ApplicationModule module;

  public ApplicationModule_ExecutorServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return executorService(module);
  }

  public static ApplicationModule_ExecutorServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ExecutorServiceFactory(module);
  }

  /**
   * Rejects a null executor from the module with a NullPointerException.
   */
  public static ExecutorService executorService(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.executorService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
