/*
 * Supplies a LogRepository by pulling a DPCDatabase and an ExecutorService from their providers
 * and passing both to MessageModule.logRepository. That method wraps the database's message DAO
 * and the executor in a new DBLogRepository. The factory stores only the module and the two
 * providers, so every get() call repeats the lookup and builds a fresh repository.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.message.system.LogRepository;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class MessageModule_LogRepositoryFactory implements Factory<LogRepository> {
  private final MessageModule module;

  private final Provider<DPCDatabase> databaseProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  public MessageModule_LogRepositoryFactory(
      MessageModule module,
      Provider<DPCDatabase> databaseProvider,
      Provider<ExecutorService> executorServiceProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public LogRepository get() {
    // The database provider is queried before the executor provider, because Java evaluates
    // arguments left to right.
    return logRepository(module, databaseProvider.get(), executorServiceProvider.get());
  }

  public static MessageModule_LogRepositoryFactory create(MessageModule module,
      Provider<DPCDatabase> databaseProvider, Provider<ExecutorService> executorServiceProvider) {
    return new MessageModule_LogRepositoryFactory(module, databaseProvider, executorServiceProvider);
  }

  /**
   * checkNotNull throws a NullPointerException with the message below if the module returns null.
   */
  public static LogRepository logRepository(MessageModule module, DPCDatabase database,
      ExecutorService executorService) {
    return Preconditions.checkNotNull(
        module.logRepository(database, executorService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
