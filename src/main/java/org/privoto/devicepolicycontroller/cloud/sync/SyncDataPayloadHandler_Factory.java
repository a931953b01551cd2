/*
 * Supplies SyncDataPayloadHandler objects to Dagger through its Factory interface, wiring ten
 * dependencies. These are the EmmAPI client, an executor, app-traffic and location payload
 * builders, preferences, chunk and location DAOs, a traffic payload divider, the UserManager and a
 * message resource provider. create and the constructor only keep the providers, so nothing is
 * resolved until get() runs. get() pulls one value from each provider and hands them to
 * newInstance, which fixes the positional order the SyncDataPayloadHandler constructor expects.
 */
package org.privoto.devicepolicycontroller.cloud.sync;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayloadDivider;
import org.privoto.devicepolicycontroller.cloud.sync.payload.LocationPayload;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class SyncDataPayloadHandler_Factory implements Factory<SyncDataPayloadHandler> {
  /**
   * Each provider field is final, set once, and asked for a value only inside get().
   */
  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<AppTrafficPayload> appTrafficPayloadProvider;

  private final Provider<LocationPayload> locationPayloadProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<SyncChunkDao> chunkDaoProvider;

  private final Provider<LocationDao> locationDaoProvider;

  private final Provider<AppTrafficPayloadDivider> payloadDividerProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Holds a Provider of MessageResourceProvider, which get() unwraps once per build.
   */
  private final Provider<MessageResourceProvider> resourceProvider;

  /**
   * Stores the providers without calling them, so building the factory creates no dependency; a
   * provider that throws does so only when get() is called.
   */
  public SyncDataPayloadHandler_Factory(
      Provider<EmmAPI> emmAPIProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<AppTrafficPayload> appTrafficPayloadProvider,
      Provider<LocationPayload> locationPayloadProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SyncChunkDao> chunkDaoProvider,
      Provider<LocationDao> locationDaoProvider,
      Provider<AppTrafficPayloadDivider> payloadDividerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageResourceProvider> resourceProvider) {
    this.emmAPIProvider = emmAPIProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.appTrafficPayloadProvider = appTrafficPayloadProvider;
    this.locationPayloadProvider = locationPayloadProvider;
    this.preferencesProvider = preferencesProvider;
    this.chunkDaoProvider = chunkDaoProvider;
    this.locationDaoProvider = locationDaoProvider;
    this.payloadDividerProvider = payloadDividerProvider;
    this.userManagerProvider = userManagerProvider;
    this.resourceProvider = resourceProvider;
  }

  /**
   * Pulls dependencies in constructor-parameter order. Whether two calls share objects such as the
   * UserManager depends on what each provider returns, because this method keeps nothing between
   * calls.
   */
  @Override
  public SyncDataPayloadHandler get() {
    return newInstance(
        emmAPIProvider.get(),
        executorServiceProvider.get(),
        appTrafficPayloadProvider.get(),
        locationPayloadProvider.get(),
        preferencesProvider.get(),
        chunkDaoProvider.get(),
        locationDaoProvider.get(),
        payloadDividerProvider.get(),
        userManagerProvider.get(),
        resourceProvider.get());
  }

  /**
   * Same as the constructor: it stores the providers and resolves nothing.
   */
  public static SyncDataPayloadHandler_Factory create(
      Provider<EmmAPI> emmAPIProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<AppTrafficPayload> appTrafficPayloadProvider,
      Provider<LocationPayload> locationPayloadProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SyncChunkDao> chunkDaoProvider,
      Provider<LocationDao> locationDaoProvider,
      Provider<AppTrafficPayloadDivider> payloadDividerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageResourceProvider> resourceProvider) {
    return new SyncDataPayloadHandler_Factory(
        emmAPIProvider,
        executorServiceProvider,
        appTrafficPayloadProvider,
        locationPayloadProvider,
        preferencesProvider,
        chunkDaoProvider,
        locationDaoProvider,
        payloadDividerProvider,
        userManagerProvider,
        resourceProvider);
  }

  /**
   * Builds a handler from ready objects without touching the providers. The argument order must
   * match the SyncDataPayloadHandler constructor, so adding or reordering a constructor parameter
   * means updating this method, get(), create and the fields together.
   */
  public static SyncDataPayloadHandler newInstance(
      EmmAPI emmAPI,
      ExecutorService executorService,
      AppTrafficPayload appTrafficPayload,
      LocationPayload locationPayload,
      SharedPreferences preferences,
      SyncChunkDao chunkDao,
      LocationDao locationDao,
      AppTrafficPayloadDivider payloadDivider,
      UserManager userManager,
      MessageResourceProvider resourceProvider) {
    return new SyncDataPayloadHandler(
        emmAPI,
        executorService,
        appTrafficPayload,
        locationPayload,
        preferences,
        chunkDao,
        locationDao,
        payloadDivider,
        userManager,
        resourceProvider);
  }
}
