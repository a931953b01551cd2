package org.privoto.devicepolicycontroller.application;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.lock.LockService;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<DeviceAdministration> mDeviceAdministrationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<LockService> lockServiceProvider;

  private final Provider<AppBlockService> appBlockServiceProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SyncHandler> syncHandlerProvider;

  public App_MembersInjector(
      Provider<EmmAPI> emmAPIProvider,
      Provider<DeviceAdministration> mDeviceAdministrationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LockService> lockServiceProvider,
      Provider<AppBlockService> appBlockServiceProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SyncHandler> syncHandlerProvider) {
    this.emmAPIProvider = emmAPIProvider;
    this.mDeviceAdministrationProvider = mDeviceAdministrationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.lockServiceProvider = lockServiceProvider;
    this.appBlockServiceProvider = appBlockServiceProvider;
    this.userManagerProvider = userManagerProvider;
    this.syncHandlerProvider = syncHandlerProvider;
  }

  public static MembersInjector<App> create(
      Provider<EmmAPI> emmAPIProvider,
      Provider<DeviceAdministration> mDeviceAdministrationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LockService> lockServiceProvider,
      Provider<AppBlockService> appBlockServiceProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SyncHandler> syncHandlerProvider) {
    return new App_MembersInjector(
        emmAPIProvider,
        mDeviceAdministrationProvider,
        sharedPreferencesProvider,
        lockServiceProvider,
        appBlockServiceProvider,
        userManagerProvider,
        syncHandlerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Each provider is asked once per injection. Whether the same object is shared depends on the
    // scope of its binding.
    injectEmmAPI(instance, emmAPIProvider.get());
    injectMDeviceAdministration(instance, mDeviceAdministrationProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectLockService(instance, lockServiceProvider.get());
    injectAppBlockService(instance, appBlockServiceProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectSyncHandler(instance, syncHandlerProvider.get());
  }

  /**
   * The static setters let a single field be set without the full injector.
   */
  public static void injectEmmAPI(App instance, EmmAPI emmAPI) {
    instance.emmAPI = emmAPI;
  }

  public static void injectMDeviceAdministration(
      App instance, DeviceAdministration mDeviceAdministration) {
    instance.mDeviceAdministration = mDeviceAdministration;
  }

  public static void injectSharedPreferences(App instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectLockService(App instance, LockService lockService) {
    instance.lockService = lockService;
  }

  public static void injectAppBlockService(App instance, AppBlockService appBlockService) {
    instance.appBlockService = appBlockService;
  }

  public static void injectUserManager(App instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectSyncHandler(App instance, SyncHandler syncHandler) {
    instance.syncHandler = syncHandler;
  }
}
