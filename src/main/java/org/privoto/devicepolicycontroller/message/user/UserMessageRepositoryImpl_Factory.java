/*
 * Dagger factory for UserMessageRepositoryImpl that holds one provider per constructor argument.
 * create only stores the providers, so nothing is resolved until get. get asks every provider for
 * a value on each call and passes them to newInstance in constructor order: database, preferences,
 * user manager, API, resource provider, executor. newInstance builds the repository directly from
 * ready values.
 */
package org.privoto.devicepolicycontroller.message.user;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class UserMessageRepositoryImpl_Factory implements Factory<UserMessageRepositoryImpl> {
  private final Provider<DPCDatabase> databaseProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<UserManager> managerProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<MessageResourceProvider> resourceProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  public UserMessageRepositoryImpl_Factory(
      Provider<DPCDatabase> databaseProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<UserManager> managerProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<MessageResourceProvider> resourceProvider,
      Provider<ExecutorService> executorServiceProvider) {
    this.databaseProvider = databaseProvider;
    this.prefsProvider = prefsProvider;
    this.managerProvider = managerProvider;
    this.emmAPIProvider = emmAPIProvider;
    this.resourceProvider = resourceProvider;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public UserMessageRepositoryImpl get() {
    // Each call yields a new repository with its own status LiveData, so observers of one instance
    // never see refresh results of another.
    return newInstance(
        databaseProvider.get(),
        prefsProvider.get(),
        managerProvider.get(),
        emmAPIProvider.get(),
        resourceProvider.get(),
        executorServiceProvider.get());
  }

  public static UserMessageRepositoryImpl_Factory create(
      Provider<DPCDatabase> databaseProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<UserManager> managerProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<MessageResourceProvider> resourceProvider,
      Provider<ExecutorService> executorServiceProvider) {
    return new UserMessageRepositoryImpl_Factory(
        databaseProvider,
        prefsProvider,
        managerProvider,
        emmAPIProvider,
        resourceProvider,
        executorServiceProvider);
  }

  /**
   * The whole DPCDatabase is passed in; the repository keeps only its message DAO.
   */
  public static UserMessageRepositoryImpl newInstance(
      DPCDatabase database,
      SharedPreferences prefs,
      UserManager manager,
      EmmAPI emmAPI,
      MessageResourceProvider resourceProvider,
      ExecutorService service) {
    // Arguments are passed by position, so their order must match the repository constructor's
    // parameter list.
    return new UserMessageRepositoryImpl(
        database, prefs, manager, emmAPI, resourceProvider, service);
  }
}
