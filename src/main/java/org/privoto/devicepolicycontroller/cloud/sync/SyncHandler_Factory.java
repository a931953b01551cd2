/*
 * Supplies SyncHandler objects to Dagger through its Factory interface from eleven providers. They
 * cover the context, preferences, app-status and device-info payload builders, EmmAPI, UserManager
 * and the executor. They also cover DeviceAdministration, a SyncProgressUpdate, a
 * SyncDataPayloadHandler and a ServerResponseHandler. The constructor or create stores the
 * providers, which are resolved only when get() runs and passes one value from each to
 * newInstance. A Dagger Factory is also a Provider, so SyncDataPayloadHandler_Factory can serve as
 * the payload-handler provider, resolving that handler's ten dependencies at the same moment.
 */
package org.privoto.devicepolicycontroller.cloud.sync;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppStatusPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.DeviceInfoPayload;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncProgressUpdate;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class SyncHandler_Factory implements Factory<SyncHandler> {
  /**
   * Kept as a Provider, so the Context is obtained only when a SyncHandler is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<AppStatusPayload> appStatusPayloadProvider;

  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  private final Provider<SyncProgressUpdate> syncProgressUpdateProvider;

  /**
   * Resolving this provider builds or fetches a whole SyncDataPayloadHandler, so each get() here
   * may construct that handler as well.
   */
  private final Provider<SyncDataPayloadHandler> syncDataPayloadHandlerProvider;

  private final Provider<ServerResponseHandler> responseHandlerProvider;

  private final Provider<DeviceInfoPayload> deviceInfoPayloadProvider;

  /**
   * Keeps the eleven providers and calls none of them.
   */
  public SyncHandler_Factory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<AppStatusPayload> appStatusPayloadProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<SyncProgressUpdate> syncProgressUpdateProvider,
      Provider<SyncDataPayloadHandler> syncDataPayloadHandlerProvider,
      Provider<ServerResponseHandler> responseHandlerProvider,
      Provider<DeviceInfoPayload> deviceInfoPayloadProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appStatusPayloadProvider = appStatusPayloadProvider;
    this.emmAPIProvider = emmAPIProvider;
    this.userManagerProvider = userManagerProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.deviceAdministrationProvider = deviceAdministrationProvider;
    this.syncProgressUpdateProvider = syncProgressUpdateProvider;
    this.syncDataPayloadHandlerProvider = syncDataPayloadHandlerProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.deviceInfoPayloadProvider = deviceInfoPayloadProvider;
  }

  /**
   * Resolves every provider once per call, in constructor order. The factory holds no instance, so
   * each call builds a separate SyncHandler.
   */
  @Override
  public SyncHandler get() {
    return newInstance(
        contextProvider.get(),
        sharedPrefsProvider.get(),
        appStatusPayloadProvider.get(),
        emmAPIProvider.get(),
        userManagerProvider.get(),
        executorServiceProvider.get(),
        deviceAdministrationProvider.get(),
        syncProgressUpdateProvider.get(),
        syncDataPayloadHandlerProvider.get(),
        responseHandlerProvider.get(),
        deviceInfoPayloadProvider.get());
  }

  /**
   * Same as the constructor; nothing is resolved here.
   */
  public static SyncHandler_Factory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<AppStatusPayload> appStatusPayloadProvider,
      Provider<EmmAPI> emmAPIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<SyncProgressUpdate> syncProgressUpdateProvider,
      Provider<SyncDataPayloadHandler> syncDataPayloadHandlerProvider,
      Provider<ServerResponseHandler> responseHandlerProvider,
      Provider<DeviceInfoPayload> deviceInfoPayloadProvider) {
    return new SyncHandler_Factory(
        contextProvider,
        sharedPrefsProvider,
        appStatusPayloadProvider,
        emmAPIProvider,
        userManagerProvider,
        executorServiceProvider,
        deviceAdministrationProvider,
        syncProgressUpdateProvider,
        syncDataPayloadHandlerProvider,
        responseHandlerProvider,
        deviceInfoPayloadProvider);
  }

  /**
   * Builds a SyncHandler from ready objects. The order must match the SyncHandler constructor, so
   * a change to that constructor must be mirrored here, in get(), in create and in the fields.
   */
  public static SyncHandler newInstance(
      Context context,
      SharedPreferences sharedPrefs,
      AppStatusPayload appStatusPayload,
      EmmAPI emmAPI,
      UserManager userManager,
      ExecutorService executorService,
      DeviceAdministration deviceAdministration,
      SyncProgressUpdate syncProgressUpdate,
      SyncDataPayloadHandler syncDataPayloadHandler,
      ServerResponseHandler responseHandler,
      DeviceInfoPayload deviceInfoPayload) {
    return new SyncHandler(
        context,
        sharedPrefs,
        appStatusPayload,
        emmAPI,
        userManager,
        executorService,
        deviceAdministration,
        syncProgressUpdate,
        syncDataPayloadHandler,
        responseHandler,
        deviceInfoPayload);
  }
}
