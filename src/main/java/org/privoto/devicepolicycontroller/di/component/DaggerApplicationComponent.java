/*
 * Builds and holds the application's object graph and hands finished objects to Android entry
 * points, view models and services through the inject overloads. The constructor runs initialize
 * once, which creates a chain of providers in dependency order from the four modules. Fifteen of
 * these providers are wrapped in DoubleCheck, so each of them creates its object on the first
 * get() and returns that same object afterwards. A second, parallel set of private get methods
 * builds the objects the inject methods hand out; most of them create new instances on every call,
 * but they reach shared state through the cached providers. A component can only be made through
 * Builder, which requires all four modules before build succeeds.
 */
package org.privoto.devicepolicycontroller.di.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.application.App_MembersInjector;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandlerImpl;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandlerImpl_Factory;
import org.privoto.devicepolicycontroller.cloud.registration.EnterpriseEnroll;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.registration.UserRegistrationManager;
import org.privoto.devicepolicycontroller.cloud.registration.UserRegistrationManager_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.SyncDataPayloadHandler;
import org.privoto.devicepolicycontroller.cloud.sync.SyncDataPayloadHandler_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob_MembersInjector;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppStatusPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppStatusPayload_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayloadDivider;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayloadDivider_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.payload.AppTrafficPayload_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.payload.DeviceInfoPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.DeviceInfoPayload_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.payload.LocationPayload;
import org.privoto.devicepolicycontroller.cloud.sync.payload.LocationPayload_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncBroadcastProgressUpdate;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncBroadcastProgressUpdate_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncProgressUpdate;
import org.privoto.devicepolicycontroller.cloud.sync.response.BlockedAppsProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.BlockedAppsProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.DOPolicyProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.DOPolicyProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.DeviceInfoProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.DeviceInfoProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.FocusAppVersionProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.FocusAppVersionProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.InstallFromUnknownSourcesProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.InstallFromUnknownSourcesProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.PhoneLockProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.PhoneLockProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResetSyncProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResetSyncProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResponseProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.SettingsProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.SettingsProcessor_Factory;
import org.privoto.devicepolicycontroller.cloud.sync.response.SystemAppsEnableProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.SystemAppsEnableProcessor_Factory;
import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_AppStatusDaoFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_AppTimeUsageDaoFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_DatabaseFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_EnterpriseAppDaoFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_EnterpriseFileDaoFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_ExecutorServiceFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_LocationDaoFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_PackageManagerFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_ProvideContextFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_SharedPreferencesFactory;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule_SynkChunkDaoFactory;
import org.privoto.devicepolicycontroller.di.module.MessageModule;
import org.privoto.devicepolicycontroller.di.module.MessageModule_LogRepositoryFactory;
import org.privoto.devicepolicycontroller.di.module.MessageModule_MessageRepositoryFactory;
import org.privoto.devicepolicycontroller.di.module.MessageModule_MessageResourceProviderFactory;
import org.privoto.devicepolicycontroller.di.module.MessageModule_NotificationManagerFactory;
import org.privoto.devicepolicycontroller.di.module.MessageModule_ProvideDefaultMsgHandlerFactory;
import org.privoto.devicepolicycontroller.di.module.MessageModule_ProvideSystemHandlerFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_BandwithResolverFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_EmmApiFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_NetworkSettingsFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_OkHttpClientFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_ResponseProcessorListFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_RetrofitFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_ServerResponseHandlerFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_AccessibilityMonitorServiceListenerFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_AppBlockServiceFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_AppOutdatedCheckFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_AppRestrictionServiceFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_AppStoreServiceFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_ApplicationTrafficProviderFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_DPMwipeServiceFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_DeviceAdministrationFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_DeviceOwnerFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_FileStoreServiceFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_LockServiceFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_MonitorServiceListenersFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_SyncProgressUpdateFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_TimeUsageProviderFactory;
import org.privoto.devicepolicycontroller.di.module.ServiceModule_UserManagerFactory;
import org.privoto.devicepolicycontroller.message.AdminMessageHandler;
import org.privoto.devicepolicycontroller.message.MessageHandler;
import org.privoto.devicepolicycontroller.message.MessageHandlerFactoryImpl;
import org.privoto.devicepolicycontroller.message.UpdateAppMessageHandler;
import org.privoto.devicepolicycontroller.message.notification.NotificationManager;
import org.privoto.devicepolicycontroller.message.system.LogRepository;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.message.system.SystemMessageHandler;
import org.privoto.devicepolicycontroller.message.system.SystemMessageHandlerImpl;
import org.privoto.devicepolicycontroller.message.system.SystemMessageHandlerImpl_Factory;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepository;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepositoryImpl;
import org.privoto.devicepolicycontroller.network.BandwithResolver;
import org.privoto.devicepolicycontroller.network.BandwithResolverImpl;
import org.privoto.devicepolicycontroller.network.BandwithResolverImpl_Factory;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.FirebaseService;
import org.privoto.devicepolicycontroller.network.FirebaseService_MembersInjector;
import org.privoto.devicepolicycontroller.network.NetworkSettings;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver_MembersInjector;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationActivityComponent;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationActivityComponent_MembersInjector;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationImpl;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationImpl_Factory;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationImpl_MembersInjector;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwnerImpl;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwnerImpl_Factory;
import org.privoto.devicepolicycontroller.service.administration.provision.AddUserHandler;
import org.privoto.devicepolicycontroller.service.administration.provision.AddUserHandler_MembersInjector;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow_Factory;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.appblock.AppScreenBlock;
import org.privoto.devicepolicycontroller.service.appblock.AppScreenBlock_Factory;
import org.privoto.devicepolicycontroller.service.appblock.VPNService;
import org.privoto.devicepolicycontroller.service.appblock.VPNService_MembersInjector;
import org.privoto.devicepolicycontroller.service.appblock.view.AppBlockedView;
import org.privoto.devicepolicycontroller.service.appblock.view.AppBlockedView_Factory;
import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProvider;
import org.privoto.devicepolicycontroller.service.appusage.ApplicationTimeUsageMonitor;
import org.privoto.devicepolicycontroller.service.appusage.ApplicationTimeUsageMonitor_Factory;
import org.privoto.devicepolicycontroller.service.location.LocationJob;
import org.privoto.devicepolicycontroller.service.location.LocationJobServiceReceiver;
import org.privoto.devicepolicycontroller.service.location.LocationJobServiceReceiver_MembersInjector;
import org.privoto.devicepolicycontroller.service.location.LocationJob_MembersInjector;
import org.privoto.devicepolicycontroller.service.lock.DeviceLockService;
import org.privoto.devicepolicycontroller.service.lock.DeviceLockService_Factory;
import org.privoto.devicepolicycontroller.service.lock.LockService;
import org.privoto.devicepolicycontroller.service.lock.SettingsRestrictedLock;
import org.privoto.devicepolicycontroller.service.lock.SettingsRestrictedLock_Factory;
import org.privoto.devicepolicycontroller.service.lock.view.AdminRestrictedView;
import org.privoto.devicepolicycontroller.service.lock.view.AdminRestrictedView_Factory;
import org.privoto.devicepolicycontroller.service.monitor.AccessibilityMonitorServiceListener;
import org.privoto.devicepolicycontroller.service.monitor.MonitorServiceListener;
import org.privoto.devicepolicycontroller.service.monitor.PackageMonitorReceiver;
import org.privoto.devicepolicycontroller.service.monitor.PackageMonitorReceiver_MembersInjector;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService_MembersInjector;
import org.privoto.devicepolicycontroller.service.restriction.DORestrictionRuleService;
import org.privoto.devicepolicycontroller.service.restriction.DORestrictionRuleService_Factory;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;
import org.privoto.devicepolicycontroller.service.store.app.DownloadManagerAppStoreService;
import org.privoto.devicepolicycontroller.service.store.file.DownloadManagerFileStoreService;
import org.privoto.devicepolicycontroller.service.store.file.FileStoreService;
import org.privoto.devicepolicycontroller.service.traffic.ApplicationTrafficProvider;
import org.privoto.devicepolicycontroller.service.traffic.DataUsageManager;
import org.privoto.devicepolicycontroller.service.traffic.LegacyTrafficBackup;
import org.privoto.devicepolicycontroller.service.traffic.LegacyTrafficBackup_MembersInjector;
import org.privoto.devicepolicycontroller.service.update.AppOutdatedCheck;
import org.privoto.devicepolicycontroller.service.update.OneDayAppOutdatedCheck;
import org.privoto.devicepolicycontroller.service.update.OneDayAppOutdatedCheck_Factory;
import org.privoto.devicepolicycontroller.service.update.UpdateRequestView;
import org.privoto.devicepolicycontroller.service.update.UpdateRequestView_Factory;
import org.privoto.devicepolicycontroller.service.wipe.DPMWipeService;
import org.privoto.devicepolicycontroller.service.wipe.WipeService;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListFragment;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListViewModel;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListViewModel_MembersInjector;
import org.privoto.devicepolicycontroller.ui.appusage.AppUsageViewModel;
import org.privoto.devicepolicycontroller.ui.appusage.AppUsageViewModel_MembersInjector;
import org.privoto.devicepolicycontroller.ui.appusage.TimeFormat;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemListFragment;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemListFragment_MembersInjector;
import org.privoto.devicepolicycontroller.ui.datamanager.DataUsageViewModel;
import org.privoto.devicepolicycontroller.ui.datamanager.DataUsageViewModel_MembersInjector;
import org.privoto.devicepolicycontroller.ui.files.EnterpriseFileListViewModel;
import org.privoto.devicepolicycontroller.ui.files.EnterpriseFileListViewModel_MembersInjector;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity_MembersInjector;
import org.privoto.devicepolicycontroller.ui.logs.UploadLogActivity;
import org.privoto.devicepolicycontroller.ui.logs.UploadLogActivity_MembersInjector;
import org.privoto.devicepolicycontroller.ui.messages.MessagesFragment;
import org.privoto.devicepolicycontroller.ui.messages.MessagesFragment_MembersInjector;
import org.privoto.devicepolicycontroller.ui.messages.MessagesViewModel;
import org.privoto.devicepolicycontroller.ui.messages.MessagesViewModel_MembersInjector;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseActivity;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseActivity_MembersInjector;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseViewModel;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseViewModel_MembersInjector;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity_MembersInjector;
import org.privoto.devicepolicycontroller.ui.sync.SyncStatusViewModel;
import org.privoto.devicepolicycontroller.ui.sync.SyncStatusViewModel_MembersInjector;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

import retrofit2.Retrofit;

/**
 * Callers see only the ApplicationComponent interface, so the graph is reached through getContext
 * and the inject overloads alone. The provider fields are assigned only inside initialize and
 * never reassigned, so after construction the only changing state is the instances cached inside
 * the DoubleCheck providers.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * The four module references are kept because the private get methods and the inject methods
   * call module methods directly on every request instead of going through a provider, for example
   * the shared-preferences and context lookups.
   */
  private final ApplicationModule applicationModule;

  private final ServiceModule serviceModule;

  private final MessageModule messageModule;

  private final NetworkModule networkModule;

  /**
   * Unscoped: each get() runs the module's context method again. It is only used as an input to
   * other factories inside initialize; getContext and the private get methods call the module
   * directly instead.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Unscoped, and passed to both networkSettingsProvider and bandwithResolverProvider, so each of
   * those consumers gets its own BandwithResolverImpl whenever it is resolved rather than sharing
   * one.
   */
  private Provider<BandwithResolverImpl> bandwithResolverImplProvider;

  private Provider<NetworkSettings> networkSettingsProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  /**
   * End of a cached chain: the OkHttpClient is built once from NetworkSettings, the Retrofit once
   * from that client, and the EmmAPI once from that Retrofit. Every consumer of emmApiProvider
   * therefore talks through one shared HTTP client.
   */
  private Provider<EmmAPI> emmApiProvider;

  /**
   * Unscoped: every get() runs the module's preferences method again, and the private get methods
   * call that same module method directly rather than using this field.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<MessageResourceProvider> messageResourceProvider;

  /**
   * Cached, so the message handlers, the outdated-app check and the system message handler all
   * post through one NotificationManager object.
   */
  private Provider<NotificationManager> notificationManagerProvider;

  /**
   * Cached, so exactly one DPCDatabase exists per component. Every DAO here, whether from a
   * provider or a get method, is requested from the module with this one database as its argument.
   */
  private Provider<DPCDatabase> databaseProvider;

  /**
   * Cached ExecutorService shared by sync, store, wipe, lock, app blocking, provisioning, logging
   * and the app-usage view model, so all their background work runs through the same executor
   * object.
   */
  private Provider<ExecutorService> executorServiceProvider;

  private Provider<LogRepository> logRepositoryProvider;

  private Provider<SystemMessageHandlerImpl> systemMessageHandlerImplProvider;

  private Provider<SystemMessageHandler> provideSystemHandlerProvider;

  private Provider<UserRegistrationManager> userRegistrationManagerProvider;

  /**
   * Cached UserManager built on top of the cached UserRegistrationManager. Because the outer
   * provider is cached, the module method that produces it runs once, and sync, store, wipe,
   * messaging and UI code all share the result.
   */
  private Provider<UserManager> userManagerProvider;

  private Provider<DeviceOwnerImpl> deviceOwnerImplProvider;

  private Provider<DeviceOwner> deviceOwnerProvider;

  private Provider<DORestrictionRuleService> dORestrictionRuleServiceProvider;

  private Provider<RestrictionRuleService> appRestrictionServiceProvider;

  private Provider<ProvisionFlow> provisionFlowProvider;

  /**
   * Cached. Every DeviceAdministration handed out, whether by deviceAdministrationProvider or by
   * getDeviceAdministration, is produced from this single implementation instance.
   */
  private Provider<DeviceAdministrationImpl> deviceAdministrationImplProvider;

  private Provider<DeviceLockService> deviceLockServiceProvider;

  /**
   * Cached wrapper around the unscoped deviceLockServiceProvider. Since nothing else reads that
   * inner provider, only one DeviceLockService is ever built through it.
   */
  private Provider<LockService> lockServiceProvider;

  /**
   * Unscoped: each get() passes the one cached DeviceAdministrationImpl through the module method
   * again, so the module method runs repeatedly but always receives the same implementation.
   */
  private Provider<DeviceAdministration> deviceAdministrationProvider;

  private Provider<AppBlockService> appBlockServiceProvider;

  private Provider<PackageManager> packageManagerProvider;

  private Provider<AppStatusDao> appStatusDaoProvider;

  private Provider<AppStatusPayload> appStatusPayloadProvider;

  private Provider<SyncBroadcastProgressUpdate> syncBroadcastProgressUpdateProvider;

  private Provider<SyncProgressUpdate> syncProgressUpdateProvider;

  private Provider<ApplicationTrafficProvider> applicationTrafficProvider;

  private Provider<AppTimeUsageProvider> timeUsageProvider;

  private Provider<AppTrafficPayload> appTrafficPayloadProvider;

  private Provider<LocationDao> locationDaoProvider;

  private Provider<LocationPayload> locationPayloadProvider;

  private Provider<SyncChunkDao> synkChunkDaoProvider;

  private Provider<BandwithResolver> bandwithResolverProvider;

  private Provider<AppTrafficPayloadDivider> appTrafficPayloadDividerProvider;

  private Provider<SyncDataPayloadHandler> syncDataPayloadHandlerProvider;

  private Provider<BlockedAppsProcessor> blockedAppsProcessorProvider;

  private Provider<DOPolicyProcessor> dOPolicyProcessorProvider;

  private Provider<UpdateRequestView> updateRequestViewProvider;

  private Provider<OneDayAppOutdatedCheck> oneDayAppOutdatedCheckProvider;

  private Provider<AppOutdatedCheck> appOutdatedCheckProvider;

  private Provider<FocusAppVersionProcessor> focusAppVersionProcessorProvider;

  private Provider<PhoneLockProcessor> phoneLockProcessorProvider;

  private Provider<InstallFromUnknownSourcesProcessor> installFromUnknownSourcesProcessorProvider;

  private Provider<ResetSyncProcessor> resetSyncProcessorProvider;

  private Provider<SettingsProcessor> settingsProcessorProvider;

  private Provider<DeviceInfoProcessor> deviceInfoProcessorProvider;

  private Provider<SystemAppsEnableProcessor> systemAppsEnableProcessorProvider;

  /**
   * Holds the nine response processors for the sync path, in the same argument order as
   * getNamedListOfResponseProcessor. It is unscoped, so each get() asks the module for a new list.
   */
  private Provider<List<ResponseProcessor>> responseProcessorListProvider;

  private Provider<ServerResponseHandlerImpl> serverResponseHandlerImplProvider;

  private Provider<ServerResponseHandler> serverResponseHandlerProvider;

  private Provider<DeviceInfoPayload> deviceInfoPayloadProvider;

  /**
   * Cached SyncHandler shared by App, SyncJob, HomeActivity, SyncStatusViewModel and
   * PackageMonitorReceiver, so all of them observe and drive the same sync state.
   */
  private Provider<SyncHandler> syncHandlerProvider;

  private Provider<AppTimeUsageDao> appTimeUsageDaoProvider;

  private Provider<ApplicationTimeUsageMonitor> applicationTimeUsageMonitorProvider;

  private Provider<List<MonitorServiceListener>> monitorServiceListenersProvider;

  private Provider<AdminRestrictedView> adminRestrictedViewProvider;

  private Provider<SettingsRestrictedLock> settingsRestrictedLockProvider;

  private Provider<AppBlockedView> appBlockedViewProvider;

  private Provider<AppScreenBlock> appScreenBlockProvider;

  /**
   * Cached list built from the settings lock and the screen block. UserMonitorService receives
   * this list, and repeated injections get the same list object.
   */
  private Provider<List<AccessibilityMonitorServiceListener>>
      accessibilityMonitorServiceListenerProvider;

  /**
   * Private, so only Builder can create a component. The modules are stored before initialize
   * runs; initialize reads the parameters while the later get methods read the fields, and both
   * refer to the same four module objects.
   */
  private DaggerApplicationComponent(
      ApplicationModule applicationModuleParam,
      ServiceModule serviceModuleParam,
      MessageModule messageModuleParam,
      NetworkModule networkModuleParam) {
    this.applicationModule = applicationModuleParam;
    this.serviceModule = serviceModuleParam;
    this.messageModule = messageModuleParam;
    this.networkModule = networkModuleParam;
    initialize(applicationModuleParam, serviceModuleParam, messageModuleParam, networkModuleParam);
  }

  /**
   * Returns a new, empty Builder each time. All four module setters must be called before build,
   * or build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs the module method on every call, but always passes it the single cached
   * DeviceAdministrationImpl, so every result is backed by shared state. Most inject methods use
   * this, as do getSettingsProcessor and getDownloadManagerAppStoreService.
   */
  private DeviceAdministration getDeviceAdministration() {
    return ServiceModule_DeviceAdministrationFactory.deviceAdministration(
        serviceModule, deviceAdministrationImplProvider.get());
  }

  /**
   * Creates a new processor each call, but the AppBlockService inside is the cached one.
   * Processors built here and those built by blockedAppsProcessorProvider for the sync path
   * therefore act on the same blocker.
   */
  private BlockedAppsProcessor getBlockedAppsProcessor() {
    return new BlockedAppsProcessor(appBlockServiceProvider.get());
  }

  /**
   * Creates a new DeviceOwnerImpl on every call from the module's context. Nothing caches it on
   * this path or on deviceOwnerImplProvider.
   */
  private DeviceOwnerImpl getDeviceOwnerImpl() {
    return new DeviceOwnerImpl(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
  }

  private DeviceOwner getDeviceOwner() {
    return ServiceModule_DeviceOwnerFactory.deviceOwner(serviceModule, getDeviceOwnerImpl());
  }

  /**
   * Builds a fresh DeviceOwnerImpl, through getDeviceOwner, for each rule service it creates; the
   * context and preferences come straight from module calls.
   */
  private DORestrictionRuleService getDORestrictionRuleService() {
    return new DORestrictionRuleService(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule),
        getDeviceOwner(),
        ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
  }

  /**
   * Not cached. A single getNamedListOfResponseProcessor call reaches it three times, through the
   * DOPolicy, InstallFromUnknownSources and SystemAppsEnable processors, so it produces three
   * separate rule services, each with its own DORestrictionRuleService and DeviceOwnerImpl.
   */
  private RestrictionRuleService getRestrictionRuleService() {
    return ServiceModule_AppRestrictionServiceFactory.appRestrictionService(
        serviceModule, getDORestrictionRuleService());
  }

  private DOPolicyProcessor getDOPolicyProcessor() {
    return new DOPolicyProcessor(getRestrictionRuleService());
  }

  private UpdateRequestView getUpdateRequestView() {
    return new UpdateRequestView(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
  }

  /**
   * Creates a new check with a new UpdateRequestView on each call; only the NotificationManager
   * inside is shared with the rest of the graph.
   */
  private OneDayAppOutdatedCheck getOneDayAppOutdatedCheck() {
    return new OneDayAppOutdatedCheck(
        ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule),
        getUpdateRequestView(),
        notificationManagerProvider.get());
  }

  private AppOutdatedCheck getAppOutdatedCheck() {
    return ServiceModule_AppOutdatedCheckFactory.appOutdatedCheck(
        serviceModule, getOneDayAppOutdatedCheck());
  }

  private FocusAppVersionProcessor getFocusAppVersionProcessor() {
    return new FocusAppVersionProcessor(getAppOutdatedCheck());
  }

  /**
   * The LockService is the cached one, so a phone-lock command processed here locks through the
   * same service that FirebaseService and App hold.
   */
  private PhoneLockProcessor getPhoneLockProcessor() {
    return new PhoneLockProcessor(lockServiceProvider.get());
  }

  private InstallFromUnknownSourcesProcessor getInstallFromUnknownSourcesProcessor() {
    return new InstallFromUnknownSourcesProcessor(getRestrictionRuleService());
  }

  /**
   * Asks the module for a chunk DAO from the one cached database; ResetSyncProcessor uses it
   * alongside the shared preferences.
   */
  private SyncChunkDao getSyncChunkDao() {
    return ApplicationModule_SynkChunkDaoFactory.synkChunkDao(
        applicationModule, databaseProvider.get());
  }

  private ResetSyncProcessor getResetSyncProcessor() {
    return new ResetSyncProcessor(
        ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule),
        getSyncChunkDao());
  }

  private SettingsProcessor getSettingsProcessor() {
    return new SettingsProcessor(getDeviceAdministration());
  }

  private DeviceInfoProcessor getDeviceInfoProcessor() {
    return new DeviceInfoProcessor(
        ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
  }

  private SystemAppsEnableProcessor getSystemAppsEnableProcessor() {
    return new SystemAppsEnableProcessor(
        getRestrictionRuleService(),
        ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
  }

  /**
   * Passes the nine processors to the module in a fixed order that matches
   * responseProcessorListProvider in initialize. Adding or reordering a processor needs both call
   * sites and the module method's parameter list changed together, or the two paths will disagree.
   */
  private List<ResponseProcessor> getNamedListOfResponseProcessor() {
    return NetworkModule_ResponseProcessorListFactory.responseProcessorList(
        networkModule,
        getBlockedAppsProcessor(),
        getDOPolicyProcessor(),
        getFocusAppVersionProcessor(),
        getPhoneLockProcessor(),
        getInstallFromUnknownSourcesProcessor(),
        getResetSyncProcessor(),
        getSettingsProcessor(),
        getDeviceInfoProcessor(),
        getSystemAppsEnableProcessor());
  }

  /**
   * Each call builds the whole nine-processor list again. For example, injecting one
   * ConnectEnterpriseViewModel calls getServerResponseHandler twice, once directly and once inside
   * getEnterpriseEnroll, which yields two independent handlers and eighteen newly built processor
   * objects.
   */
  private ServerResponseHandlerImpl getServerResponseHandlerImpl() {
    return new ServerResponseHandlerImpl(
        getNamedListOfResponseProcessor(),
        MessageModule_MessageResourceProviderFactory.messageResourceProvider(messageModule),
        userManagerProvider.get());
  }

  /**
   * The module method receives a freshly built implementation on each call. The sync path instead
   * uses serverResponseHandlerProvider, so its handler is a different instance from any handler
   * built here.
   */
  private ServerResponseHandler getServerResponseHandler() {
    return NetworkModule_ServerResponseHandlerFactory.serverResponseHandler(
        networkModule, getServerResponseHandlerImpl());
  }

  /**
   * Built only for ConnectEnterpriseViewModel. It combines its own new ServerResponseHandler with
   * the shared UserManager and EmmAPI.
   */
  private EnterpriseEnroll getEnterpriseEnroll() {
    return new EnterpriseEnroll(
        MessageModule_MessageResourceProviderFactory.messageResourceProvider(messageModule),
        getServerResponseHandler(),
        userManagerProvider.get(),
        emmApiProvider.get());
  }

  /**
   * Built only when FirebaseService is injected. It shares the UserManager, EmmAPI and executor,
   * and takes a context from the module.
   */
  private DPMWipeService getDPMWipeService() {
    return new DPMWipeService(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule),
        userManagerProvider.get(),
        emmApiProvider.get(),
        executorServiceProvider.get());
  }

  /**
   * Wraps a new DPMWipeService through the module on each call; there is no cached WipeService, so
   * each FirebaseService injection gets its own.
   */
  private WipeService getWipeService() {
    return ServiceModule_DPMwipeServiceFactory.DPMwipeService(
        serviceModule, getDPMWipeService());
  }

  private UpdateAppMessageHandler getUpdateAppMessageHandler() {
    return new UpdateAppMessageHandler(notificationManagerProvider.get());
  }

  /**
   * Creates a new repository implementation on each call, but its database, user manager, API and
   * executor are the shared cached instances. Data written through one repository therefore lands
   * in the same store that another repository reads.
   */
  private UserMessageRepositoryImpl getUserMessageRepositoryImpl() {
    return new UserMessageRepositoryImpl(
        databaseProvider.get(),
        ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule),
        userManagerProvider.get(),
        emmApiProvider.get(),
        MessageModule_MessageResourceProviderFactory.messageResourceProvider(messageModule),
        executorServiceProvider.get());
  }

  private UserMessageRepository getUserMessageRepository() {
    return MessageModule_MessageRepositoryFactory.messageRepository(
        messageModule, getUserMessageRepositoryImpl());
  }

  /**
   * Pairs a new user message repository with the shared NotificationManager. It is built once per
   * getMessageHandler call.
   */
  private AdminMessageHandler getAdminMessageHandler() {
    return new AdminMessageHandler(
        getUserMessageRepository(), notificationManagerProvider.get());
  }

  /**
   * Gets both message handlers; getMessageHandler passes this factory to the module, and the
   * module returns the MessageHandler that FirebaseService receives.
   */
  private MessageHandlerFactoryImpl getMessageHandlerFactoryImpl() {
    return new MessageHandlerFactoryImpl(
        getUpdateAppMessageHandler(), getAdminMessageHandler());
  }

  private MessageHandler getMessageHandler() {
    return MessageModule_ProvideDefaultMsgHandlerFactory.provideDefaultMsgHandler(
        messageModule, getMessageHandlerFactoryImpl());
  }

  /**
   * Creates a new manager per DataUsageViewModel injection, running on the shared executor.
   */
  private DataUsageManager getDataUsageManager() {
    return new DataUsageManager(executorServiceProvider.get());
  }

  /**
   * Called separately for LocationJob and LocationJobServiceReceiver. Each call asks the module
   * for a DAO over the same cached database, so both see the same stored locations.
   */
  private LocationDao getLocationDao() {
    return ApplicationModule_LocationDaoFactory.locationDao(
        applicationModule, databaseProvider.get());
  }

  /**
   * Calls the module's time-usage method directly with the cached database, which is the same call
   * timeUsageProvider makes for the sync path.
   */
  private AppTimeUsageProvider getAppTimeUsageProvider() {
    return ServiceModule_TimeUsageProviderFactory.timeUsageProvider(
        serviceModule, databaseProvider.get());
  }

  private TimeFormat getTimeFormat() {
    return new TimeFormat(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
  }

  private EnterpriseAppDao getEnterpriseAppDao() {
    return ApplicationModule_EnterpriseAppDaoFactory.enterpriseAppDao(
        applicationModule, databaseProvider.get());
  }

  /**
   * Gathers seven dependencies for a new store service on each call. Both the rule service and the
   * DAO are freshly built here, while the executor, DeviceAdministrationImpl, UserManager and
   * EmmAPI are shared.
   */
  private DownloadManagerAppStoreService getDownloadManagerAppStoreService() {
    return new DownloadManagerAppStoreService(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule),
        executorServiceProvider.get(),
        getRestrictionRuleService(),
        getDeviceAdministration(),
        userManagerProvider.get(),
        emmApiProvider.get(),
        getEnterpriseAppDao());
  }

  private AppStoreService getAppStoreService() {
    return ServiceModule_AppStoreServiceFactory.appStoreService(
        serviceModule, getDownloadManagerAppStoreService());
  }

  private EnterpriseFileDao getEnterpriseFileDao() {
    return ApplicationModule_EnterpriseFileDaoFactory.enterpriseFileDao(
        applicationModule, databaseProvider.get());
  }

  /**
   * Like the app store service but with five dependencies and no rule service or device
   * administration. Files are tracked through the EnterpriseFileDao from the shared database.
   */
  private DownloadManagerFileStoreService getDownloadManagerFileStoreService() {
    return new DownloadManagerFileStoreService(
        ApplicationModule_ProvideContextFactory.provideContext(applicationModule),
        executorServiceProvider.get(),
        userManagerProvider.get(),
        emmApiProvider.get(),
        getEnterpriseFileDao());
  }

  private FileStoreService getFileStoreService() {
    return ServiceModule_FileStoreServiceFactory.fileStoreService(
        serviceModule, getDownloadManagerFileStoreService());
  }

  /**
   * Used only by PackageMonitorReceiver. The DAO reads the same database that appStatusDaoProvider
   * feeds into the sync payload, so package changes recorded here are visible to the next sync.
   */
  private AppStatusDao getAppStatusDao() {
    return ApplicationModule_AppStatusDaoFactory.appStatusDao(
        applicationModule, databaseProvider.get());
  }

  /**
   * Order matters: each create call stores the provider object it is given, so a field must be
   * assigned before any later line passes it on. For instance, moving userManagerProvider below
   * provisionFlowProvider would hand ProvisionFlow_Factory a null provider.
   */
  private void initialize(
      final ApplicationModule applicationModuleParam,
      final ServiceModule serviceModuleParam,
      final MessageModule messageModuleParam,
      final NetworkModule networkModuleParam) {
    this.provideContextProvider =
        ApplicationModule_ProvideContextFactory.create(applicationModuleParam);
    this.bandwithResolverImplProvider = BandwithResolverImpl_Factory.create(provideContextProvider);
    this.networkSettingsProvider =
        NetworkModule_NetworkSettingsFactory.create(
            networkModuleParam, bandwithResolverImplProvider);
    // DoubleCheck makes the first get() build the object and every later get() return that same
    // object, with locking so two threads calling get() at the same time still get one instance.
    // The chain here runs from NetworkSettings through OkHttpClient and Retrofit to EmmAPI.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_OkHttpClientFactory.create(networkModuleParam, networkSettingsProvider));
    this.retrofitProvider =
        DoubleCheck.provider(
            NetworkModule_RetrofitFactory.create(networkModuleParam, okHttpClientProvider));
    this.emmApiProvider =
        DoubleCheck.provider(
            NetworkModule_EmmApiFactory.create(networkModuleParam, retrofitProvider));
    // Left unscoped, so each get() calls the module's preferences method again rather than caching
    // a reference.
    this.sharedPreferencesProvider =
        ApplicationModule_SharedPreferencesFactory.create(applicationModuleParam);
    this.messageResourceProvider =
        MessageModule_MessageResourceProviderFactory.create(messageModuleParam);
    this.notificationManagerProvider =
        DoubleCheck.provider(
            MessageModule_NotificationManagerFactory.create(
                messageModuleParam, messageResourceProvider));
    // Cached before any DAO or repository provider is created, because those factories capture
    // databaseProvider at the moment they are built.
    this.databaseProvider =
        DoubleCheck.provider(ApplicationModule_DatabaseFactory.create(applicationModuleParam));
    this.executorServiceProvider =
        DoubleCheck.provider(
            ApplicationModule_ExecutorServiceFactory.create(applicationModuleParam));
    // Unscoped: each get() asks the module again, passing it the cached database and executor, so
    // each SystemMessageHandlerImpl that is built receives its own LogRepository result.
    this.logRepositoryProvider =
        MessageModule_LogRepositoryFactory.create(
            messageModuleParam, databaseProvider, executorServiceProvider);
    this.systemMessageHandlerImplProvider =
        SystemMessageHandlerImpl_Factory.create(notificationManagerProvider, logRepositoryProvider);
    this.provideSystemHandlerProvider =
        MessageModule_ProvideSystemHandlerFactory.create(
            messageModuleParam, systemMessageHandlerImplProvider);
    // Built once from the preferences, the system message handler and the API. Whatever
    // SystemMessageHandler it receives is fixed when the first get() creates it.
    this.userRegistrationManagerProvider =
        DoubleCheck.provider(
            UserRegistrationManager_Factory.create(
                sharedPreferencesProvider, provideSystemHandlerProvider, emmApiProvider));
    // Cached on top of the already cached registration manager, so the module's UserManager method
    // runs once per component no matter how many consumers call get().
    this.userManagerProvider =
        DoubleCheck.provider(
            ServiceModule_UserManagerFactory.create(
                serviceModuleParam, userRegistrationManagerProvider));
    // Unscoped pair: each get() on deviceOwnerProvider builds a new DeviceOwnerImpl before the
    // module method turns it into a DeviceOwner.
    this.deviceOwnerImplProvider = DeviceOwnerImpl_Factory.create(provideContextProvider);
    this.deviceOwnerProvider =
        ServiceModule_DeviceOwnerFactory.create(serviceModuleParam, deviceOwnerImplProvider);
    this.dORestrictionRuleServiceProvider =
        DORestrictionRuleService_Factory.create(
            provideContextProvider, deviceOwnerProvider, sharedPreferencesProvider);
    this.appRestrictionServiceProvider =
        ServiceModule_AppRestrictionServiceFactory.create(
            serviceModuleParam, dORestrictionRuleServiceProvider);
    // Cached, and shared by DeviceAdministrationImpl's factory, ConnectEnterpriseActivity and the
    // inject(DeviceAdministrationImpl) path. Every one of them therefore works with the same
    // ProvisionFlow and whatever state it holds.
    this.provisionFlowProvider =
        DoubleCheck.provider(
            ProvisionFlow_Factory.create(
                emmApiProvider,
                appRestrictionServiceProvider,
                userManagerProvider,
                executorServiceProvider,
                sharedPreferencesProvider));
    // Must come after provisionFlowProvider, because this factory takes that provider. It is
    // cached, and it anchors every DeviceAdministration in the graph.
    this.deviceAdministrationImplProvider =
        DoubleCheck.provider(
            DeviceAdministrationImpl_Factory.create(
                provideContextProvider,
                sharedPreferencesProvider,
                emmApiProvider,
                userManagerProvider,
                provisionFlowProvider));
    // Uses six providers; it is reachable only through lockServiceProvider, so the cache there
    // limits it to a single build.
    this.deviceLockServiceProvider =
        DeviceLockService_Factory.create(
            provideContextProvider,
            sharedPreferencesProvider,
            emmApiProvider,
            userManagerProvider,
            deviceOwnerProvider,
            executorServiceProvider);
    // Wraps the whole lock chain in DoubleCheck, so the LockService is built once.
    this.lockServiceProvider =
        DoubleCheck.provider(
            ServiceModule_LockServiceFactory.create(serviceModuleParam, deviceLockServiceProvider));
    // Every get() re-runs the module method on the one cached implementation.
    // appBlockServiceProvider, settingsProcessorProvider, settingsRestrictedLockProvider and
    // syncHandlerProvider all take this provider.
    this.deviceAdministrationProvider =
        ServiceModule_DeviceAdministrationFactory.create(
            serviceModuleParam, deviceAdministrationImplProvider);
    // Cached, so App, FirebaseService, VPNService, DeviceAdministrationActivityComponent, the
    // blocked-apps processors and AppScreenBlock all act on one AppBlockService.
    this.appBlockServiceProvider =
        DoubleCheck.provider(
            ServiceModule_AppBlockServiceFactory.create(
                serviceModuleParam, executorServiceProvider, deviceAdministrationProvider));
    // Unscoped PackageManager lookup from the context. It feeds the app status payload and the
    // settings restriction lock.
    this.packageManagerProvider =
        ApplicationModule_PackageManagerFactory.create(
            applicationModuleParam, provideContextProvider);
    // DAO provider for the sync payload. PackageMonitorReceiver reads the same table through
    // getAppStatusDao.
    this.appStatusDaoProvider =
        ApplicationModule_AppStatusDaoFactory.create(applicationModuleParam, databaseProvider);
    this.appStatusPayloadProvider =
        AppStatusPayload_Factory.create(
            userManagerProvider, packageManagerProvider, appStatusDaoProvider);
    // Progress updates use the broadcast implementation; the module method maps it to the
    // SyncProgressUpdate interface that SyncHandler takes.
    this.syncBroadcastProgressUpdateProvider =
        SyncBroadcastProgressUpdate_Factory.create(provideContextProvider);
    this.syncProgressUpdateProvider =
        ServiceModule_SyncProgressUpdateFactory.create(
            serviceModuleParam, syncBroadcastProgressUpdateProvider);
    // Takes only the module, with no other provider as input, so the traffic source comes entirely
    // from the ServiceModule.
    this.applicationTrafficProvider =
        ServiceModule_ApplicationTrafficProviderFactory.create(serviceModuleParam);
    this.timeUsageProvider =
        ServiceModule_TimeUsageProviderFactory.create(serviceModuleParam, databaseProvider);
    // The traffic payload combines the context, the traffic provider and the time-usage provider.
    // All three are unscoped, so each payload gets fresh ones.
    this.appTrafficPayloadProvider =
        AppTrafficPayload_Factory.create(
            provideContextProvider, applicationTrafficProvider, timeUsageProvider);
    this.locationDaoProvider =
        ApplicationModule_LocationDaoFactory.create(applicationModuleParam, databaseProvider);
    this.locationPayloadProvider = LocationPayload_Factory.create(locationDaoProvider);
    this.synkChunkDaoProvider =
        ApplicationModule_SynkChunkDaoFactory.create(applicationModuleParam, databaseProvider);
    // Gets its own BandwithResolverImpl from the unscoped impl provider, separate from the one
    // NetworkSettings used.
    this.bandwithResolverProvider =
        NetworkModule_BandwithResolverFactory.create(
            networkModuleParam, bandwithResolverImplProvider);
    this.appTrafficPayloadDividerProvider =
        AppTrafficPayloadDivider_Factory.create(bandwithResolverProvider);
    // Ten inputs. It is unscoped, so each get() builds a new SyncDataPayloadHandler, but the API,
    // executor, user manager and database-backed DAOs inside are shared.
    this.syncDataPayloadHandlerProvider =
        SyncDataPayloadHandler_Factory.create(
            emmApiProvider,
            executorServiceProvider,
            appTrafficPayloadProvider,
            locationPayloadProvider,
            sharedPreferencesProvider,
            synkChunkDaoProvider,
            locationDaoProvider,
            appTrafficPayloadDividerProvider,
            userManagerProvider,
            messageResourceProvider);
    // These processor providers match the private get methods one for one. They exist separately
    // because the sync path needs Provider objects at initialize time, while the inject methods
    // call the get methods directly.
    this.blockedAppsProcessorProvider =
        BlockedAppsProcessor_Factory.create(appBlockServiceProvider);
    this.dOPolicyProcessorProvider =
        DOPolicyProcessor_Factory.create(appRestrictionServiceProvider);
    this.updateRequestViewProvider = UpdateRequestView_Factory.create(provideContextProvider);
    this.oneDayAppOutdatedCheckProvider =
        OneDayAppOutdatedCheck_Factory.create(
            sharedPreferencesProvider, updateRequestViewProvider, notificationManagerProvider);
    // The outdated check uses the shared preferences, a new UpdateRequestView and the shared
    // NotificationManager; nothing here is cached except the notification manager.
    this.appOutdatedCheckProvider =
        ServiceModule_AppOutdatedCheckFactory.create(
            serviceModuleParam, oneDayAppOutdatedCheckProvider);
    this.focusAppVersionProcessorProvider =
        FocusAppVersionProcessor_Factory.create(appOutdatedCheckProvider);
    this.phoneLockProcessorProvider = PhoneLockProcessor_Factory.create(lockServiceProvider);
    this.installFromUnknownSourcesProcessorProvider =
        InstallFromUnknownSourcesProcessor_Factory.create(appRestrictionServiceProvider);
    this.resetSyncProcessorProvider =
        ResetSyncProcessor_Factory.create(sharedPreferencesProvider, synkChunkDaoProvider);
    this.settingsProcessorProvider = SettingsProcessor_Factory.create(deviceAdministrationProvider);
    this.deviceInfoProcessorProvider = DeviceInfoProcessor_Factory.create(sharedPreferencesProvider);
    this.systemAppsEnableProcessorProvider =
        SystemAppsEnableProcessor_Factory.create(
            appRestrictionServiceProvider, sharedPreferencesProvider);
    // Must follow all nine processor providers above it, since the list factory captures each one
    // at this point.
    this.responseProcessorListProvider =
        NetworkModule_ResponseProcessorListFactory.create(
            networkModuleParam,
            blockedAppsProcessorProvider,
            dOPolicyProcessorProvider,
            focusAppVersionProcessorProvider,
            phoneLockProcessorProvider,
            installFromUnknownSourcesProcessorProvider,
            resetSyncProcessorProvider,
            settingsProcessorProvider,
            deviceInfoProcessorProvider,
            systemAppsEnableProcessorProvider);
    // Takes the processor list, message resources and user manager; the module method then exposes
    // it as ServerResponseHandler for SyncHandler.
    this.serverResponseHandlerImplProvider =
        ServerResponseHandlerImpl_Factory.create(
            responseProcessorListProvider, messageResourceProvider, userManagerProvider);
    this.serverResponseHandlerProvider =
        NetworkModule_ServerResponseHandlerFactory.create(
            networkModuleParam, serverResponseHandlerImplProvider);
    this.deviceInfoPayloadProvider =
        DeviceInfoPayload_Factory.create(
            userManagerProvider, sharedPreferencesProvider, provideContextProvider);
    // Created after nearly every other provider because it takes eleven of them. Wrapping it in
    // DoubleCheck means the SyncHandler object itself is built once, on the first get() from any
    // of its five consumers.
    this.syncHandlerProvider =
        DoubleCheck.provider(
            SyncHandler_Factory.create(
                provideContextProvider,
                sharedPreferencesProvider,
                appStatusPayloadProvider,
                emmApiProvider,
                userManagerProvider,
                executorServiceProvider,
                deviceAdministrationProvider,
                syncProgressUpdateProvider,
                syncDataPayloadHandlerProvider,
                serverResponseHandlerProvider,
                deviceInfoPayloadProvider));
    // Time-usage DAO from the shared database, used only by the usage monitor.
    this.appTimeUsageDaoProvider =
        ApplicationModule_AppTimeUsageDaoFactory.create(applicationModuleParam, databaseProvider);
    this.applicationTimeUsageMonitorProvider =
        ApplicationTimeUsageMonitor_Factory.create(provideContextProvider, appTimeUsageDaoProvider);
    // Cached list of monitor listeners built from the unscoped usage monitor. The module method
    // runs once, so the list and its monitor stay fixed after the first get().
    this.monitorServiceListenersProvider =
        DoubleCheck.provider(
            ServiceModule_MonitorServiceListenersFactory.create(
                serviceModuleParam, applicationTimeUsageMonitorProvider));
    this.adminRestrictedViewProvider = AdminRestrictedView_Factory.create(provideContextProvider);
    // Combines the package manager, a restricted-settings view, device administration and message
    // resources. Each get() builds a new lock with a new view.
    this.settingsRestrictedLockProvider =
        SettingsRestrictedLock_Factory.create(
            packageManagerProvider,
            adminRestrictedViewProvider,
            deviceAdministrationProvider,
            messageResourceProvider);
    this.appBlockedViewProvider = AppBlockedView_Factory.create(provideContextProvider);
    // The screen block shares the cached AppBlockService and UserManager but gets its own
    // AppBlockedView each time it is built.
    this.appScreenBlockProvider =
        AppScreenBlock_Factory.create(
            appBlockedViewProvider, appBlockServiceProvider, userManagerProvider, emmApiProvider);
    // Last step, because it needs both settingsRestrictedLockProvider and appScreenBlockProvider;
    // caching fixes one lock and one screen block inside the list.
    this.accessibilityMonitorServiceListenerProvider =
        DoubleCheck.provider(
            ServiceModule_AccessibilityMonitorServiceListenerFactory.create(
                serviceModuleParam, settingsRestrictedLockProvider, appScreenBlockProvider));
  }

  /**
   * Each inject overload forwards to a private injectX that sets fields through that type's
   * MembersInjector and returns the same instance; the overload throws the returned value away.
   */
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Calls the module directly on every call rather than using provideContextProvider; both paths
   * run the same module method.
   */
  @Override
  public Context getContext() {
    return ApplicationModule_ProvideContextFactory.provideContext(applicationModule);
  }

  @Override
  public void inject(UserMonitorService userMonitorService) {
    injectUserMonitorService(userMonitorService);
  }

  @Override
  public void inject(MessagesFragment messagesFragment) {
    injectMessagesFragment(messagesFragment);
  }

  /**
   * Sets nothing; the instance is left as it was passed in.
   */
  @Override
  public void inject(AppOutdatedCheck check) {}

  @Override
  public void inject(SyncJob job) {
    injectSyncJob(job);
  }

  @Override
  public void inject(ConnectEnterpriseViewModel connectEnterpriseViewModel) {
    injectConnectEnterpriseViewModel(connectEnterpriseViewModel);
  }

  @Override
  public void inject(FirebaseService firebaseService) {
    injectFirebaseService(firebaseService);
  }

  @Override
  public void inject(LegacyTrafficBackup legacyTrafficBackup) {
    injectLegacyTrafficBackup(legacyTrafficBackup);
  }

  @Override
  public void inject(DataUsageViewModel dataUsageViewModel) {
    injectDataUsageViewModel(dataUsageViewModel);
  }

  @Override
  public void inject(MessagesViewModel messagesViewModel) {
    injectMessagesViewModel(messagesViewModel);
  }

  @Override
  public void inject(SetupActivity setupActivity) {
    injectSetupActivity(setupActivity);
  }

  @Override
  public void inject(LocationJob job) {
    injectLocationJob(job);
  }

  @Override
  public void inject(LocationJobServiceReceiver locationJobServiceReceiver) {
    injectLocationJobServiceReceiver(locationJobServiceReceiver);
  }

  @Override
  public void inject(AppUsageViewModel appUsageViewModel) {
    injectAppUsageViewModel(appUsageViewModel);
  }

  @Override
  public void inject(SyncStatusViewModel syncStatusViewModel) {
    injectSyncStatusViewModel(syncStatusViewModel);
  }

  @Override
  public void inject(PrivoToDeviceAdminReceiver privoToDeviceAdminReceiver) {
    injectPrivoToDeviceAdminReceiver(privoToDeviceAdminReceiver);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public void inject(VPNService vpnService) {
    injectVPNService(vpnService);
  }

  @Override
  public void inject(
      DeviceAdministrationActivityComponent deviceAdministrationActivityComponent) {
    injectDeviceAdministrationActivityComponent(deviceAdministrationActivityComponent);
  }

  @Override
  public void inject(AddUserHandler addUserHandler) {
    injectAddUserHandler(addUserHandler);
  }

  @Override
  public void inject(ConnectEnterpriseActivity connectEnterpriseActivity) {
    injectConnectEnterpriseActivity(connectEnterpriseActivity);
  }

  @Override
  public void inject(DeviceAdministrationImpl deviceAdministrationImpl) {
    injectDeviceAdministrationImpl(deviceAdministrationImpl);
  }

  @Override
  public void inject(EnterpriseAppListViewModel enterpriseAppListViewModel) {
    injectEnterpriseAppListViewModel(enterpriseAppListViewModel);
  }

  @Override
  public void inject(UploadLogActivity uploadLogActivity) {
    injectUploadLogActivity(uploadLogActivity);
  }

  @Override
  public void inject(EnterpriseFileListViewModel enterpriseFileListViewModel) {
    injectEnterpriseFileListViewModel(enterpriseFileListViewModel);
  }

  @Override
  public void inject(EnterpriseAppListFragment enterpriseAppListFragment) {
    injectEnterpriseAppListFragment(enterpriseAppListFragment);
  }

  @Override
  public void inject(EnterpriseItemListFragment enterpriseItemListFragment) {
    injectEnterpriseItemListFragment(enterpriseItemListFragment);
  }

  @Override
  public void inject(PackageMonitorReceiver packageMonitorReceiver) {
    injectPackageMonitorReceiver(packageMonitorReceiver);
  }

  /**
   * Sets seven members. Asking syncHandlerProvider for a value last means the first App injection
   * may build the whole sync graph, from the network stack to the response processors, if nothing
   * has asked for it yet.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectEmmAPI(instance, emmApiProvider.get());
    App_MembersInjector.injectMDeviceAdministration(instance, getDeviceAdministration());
    App_MembersInjector.injectSharedPreferences(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    App_MembersInjector.injectLockService(instance, lockServiceProvider.get());
    App_MembersInjector.injectAppBlockService(instance, appBlockServiceProvider.get());
    App_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    App_MembersInjector.injectSyncHandler(instance, syncHandlerProvider.get());
    return instance;
  }

  /**
   * The two listener lists are cached, so a restarted service receives the same lists again, while
   * getDeviceAdministration produces a new module result each time.
   */
  private UserMonitorService injectUserMonitorService(UserMonitorService instance) {
    UserMonitorService_MembersInjector.injectMonitorListeners(
        instance, monitorServiceListenersProvider.get());
    UserMonitorService_MembersInjector.injectAccessibilityListeners(
        instance, accessibilityMonitorServiceListenerProvider.get());
    UserMonitorService_MembersInjector.injectDeviceAdministration(
        instance, getDeviceAdministration());
    return instance;
  }

  /**
   * Receives only device administration, backed by the shared implementation.
   */
  private MessagesFragment injectMessagesFragment(MessagesFragment instance) {
    MessagesFragment_MembersInjector.injectAdmin(instance, getDeviceAdministration());
    return instance;
  }

  /**
   * Hands over the same cached SyncHandler that App and the UI hold, so a job and the UI observe
   * one sync process.
   */
  private SyncJob injectSyncJob(SyncJob instance) {
    SyncJob_MembersInjector.injectSyncHandler(instance, syncHandlerProvider.get());
    return instance;
  }

  /**
   * Sets six members. The response handler set here and the one inside the EnterpriseEnroll are
   * separate objects built by two separate getServerResponseHandler calls.
   */
  private ConnectEnterpriseViewModel injectConnectEnterpriseViewModel(
      ConnectEnterpriseViewModel instance) {
    ConnectEnterpriseViewModel_MembersInjector.injectResourceProvider(
        instance,
        MessageModule_MessageResourceProviderFactory.messageResourceProvider(messageModule));
    ConnectEnterpriseViewModel_MembersInjector.injectResponseHandler(
        instance, getServerResponseHandler());
    ConnectEnterpriseViewModel_MembersInjector.injectEmmAPI(instance, emmApiProvider.get());
    ConnectEnterpriseViewModel_MembersInjector.injectPrefs(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    ConnectEnterpriseViewModel_MembersInjector.injectEnroll(instance, getEnterpriseEnroll());
    ConnectEnterpriseViewModel_MembersInjector.injectUserManager(
        instance, userManagerProvider.get());
    return instance;
  }

  /**
   * Each FirebaseService injection gets a new WipeService and a new MessageHandler chain, while
   * the lock service, app block service, API and user manager are the shared instances.
   */
  private FirebaseService injectFirebaseService(FirebaseService instance) {
    FirebaseService_MembersInjector.injectLockService(instance, lockServiceProvider.get());
    FirebaseService_MembersInjector.injectWipeService(instance, getWipeService());
    FirebaseService_MembersInjector.injectAppBlockService(instance, appBlockServiceProvider.get());
    FirebaseService_MembersInjector.injectDeviceAdministration(
        instance, getDeviceAdministration());
    FirebaseService_MembersInjector.injectMessageHandler(instance, getMessageHandler());
    FirebaseService_MembersInjector.injectEmmAPI(instance, emmApiProvider.get());
    FirebaseService_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  /**
   * Gives direct database access through the one cached DPCDatabase.
   */
  private LegacyTrafficBackup injectLegacyTrafficBackup(LegacyTrafficBackup instance) {
    LegacyTrafficBackup_MembersInjector.injectMDatabase(instance, databaseProvider.get());
    return instance;
  }

  /**
   * Each view model gets its own DataUsageManager running on the shared executor.
   */
  private DataUsageViewModel injectDataUsageViewModel(DataUsageViewModel instance) {
    DataUsageViewModel_MembersInjector.injectMManager(instance, getDataUsageManager());
    return instance;
  }

  /**
   * Receives a new repository that reads and writes the shared database.
   */
  private MessagesViewModel injectMessagesViewModel(MessagesViewModel instance) {
    MessagesViewModel_MembersInjector.injectMRepo(instance, getUserMessageRepository());
    return instance;
  }

  /**
   * Gets device administration and preferences; both come from module calls made at injection
   * time.
   */
  private SetupActivity injectSetupActivity(SetupActivity instance) {
    SetupActivity_MembersInjector.injectMDeviceAdministration(
        instance, getDeviceAdministration());
    SetupActivity_MembersInjector.injectPrefs(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    return instance;
  }

  /**
   * Receives a new LocationDao from the same database that locationPayloadProvider reads during
   * sync, so stored locations reach the next upload.
   */
  private LocationJob injectLocationJob(LocationJob instance) {
    LocationJob_MembersInjector.injectDeviceAdministration(instance, getDeviceAdministration());
    LocationJob_MembersInjector.injectLocationDao(instance, getLocationDao());
    return instance;
  }

  /**
   * Only the DAO is set, through its own getLocationDao call.
   */
  private LocationJobServiceReceiver injectLocationJobServiceReceiver(
      LocationJobServiceReceiver instance) {
    LocationJobServiceReceiver_MembersInjector.injectLocationDao(instance, getLocationDao());
    return instance;
  }

  /**
   * The time-usage provider and TimeFormat are built fresh for each view model; the executor is
   * shared.
   */
  private AppUsageViewModel injectAppUsageViewModel(AppUsageViewModel instance) {
    AppUsageViewModel_MembersInjector.injectMAppUsageProvider(instance, getAppTimeUsageProvider());
    AppUsageViewModel_MembersInjector.injectExecutorService(instance, executorServiceProvider.get());
    AppUsageViewModel_MembersInjector.injectTimeFormat(instance, getTimeFormat());
    return instance;
  }

  /**
   * Combines the shared SyncHandler with a new DeviceOwner, preferences and message resources.
   */
  private SyncStatusViewModel injectSyncStatusViewModel(SyncStatusViewModel instance) {
    SyncStatusViewModel_MembersInjector.injectMSyncHandler(instance, syncHandlerProvider.get());
    SyncStatusViewModel_MembersInjector.injectMDeviceOwner(instance, getDeviceOwner());
    SyncStatusViewModel_MembersInjector.injectMPrefs(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    SyncStatusViewModel_MembersInjector.injectMMsgProvider(
        instance,
        MessageModule_MessageResourceProviderFactory.messageResourceProvider(messageModule));
    return instance;
  }

  /**
   * Sets device administration and preferences for the admin receiver.
   */
  private PrivoToDeviceAdminReceiver injectPrivoToDeviceAdminReceiver(
      PrivoToDeviceAdminReceiver instance) {
    PrivoToDeviceAdminReceiver_MembersInjector.injectDeviceAdministration(
        instance, getDeviceAdministration());
    PrivoToDeviceAdminReceiver_MembersInjector.injectPrefs(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    return instance;
  }

  /**
   * Holds the same SyncHandler as App and SyncJob, so home-screen actions act on the one shared
   * sync process.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectMAdmin(instance, getDeviceAdministration());
    HomeActivity_MembersInjector.injectMSyncHandler(instance, syncHandlerProvider.get());
    return instance;
  }

  /**
   * Shares the AppBlockService with the accessibility-based AppScreenBlock, so both blocking
   * routes read the same blocker.
   */
  private VPNService injectVPNService(VPNService instance) {
    VPNService_MembersInjector.injectMAppBlockService(instance, appBlockServiceProvider.get());
    VPNService_MembersInjector.injectMDeviceAdmin(instance, getDeviceAdministration());
    return instance;
  }

  /**
   * Sets only the shared AppBlockService.
   */
  private DeviceAdministrationActivityComponent injectDeviceAdministrationActivityComponent(
      DeviceAdministrationActivityComponent instance) {
    DeviceAdministrationActivityComponent_MembersInjector.injectAppBlockService(
        instance, appBlockServiceProvider.get());
    return instance;
  }

  /**
   * Sets the API, preferences and shared UserManager, the same ones used during enrollment.
   */
  private AddUserHandler injectAddUserHandler(AddUserHandler instance) {
    AddUserHandler_MembersInjector.injectEmmAPI(instance, emmApiProvider.get());
    AddUserHandler_MembersInjector.injectSharedPreferences(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    AddUserHandler_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  /**
   * Uses the cached ProvisionFlow, the one also held by DeviceAdministrationImpl.
   */
  private ConnectEnterpriseActivity injectConnectEnterpriseActivity(
      ConnectEnterpriseActivity instance) {
    ConnectEnterpriseActivity_MembersInjector.injectProvisionFlow(
        instance, provisionFlowProvider.get());
    ConnectEnterpriseActivity_MembersInjector.injectPrefs(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    return instance;
  }

  /**
   * Lets an instance created elsewhere receive the cached ProvisionFlow, the one
   * deviceAdministrationImplProvider's factory also takes.
   */
  private DeviceAdministrationImpl injectDeviceAdministrationImpl(
      DeviceAdministrationImpl instance) {
    DeviceAdministrationImpl_MembersInjector.injectProvisionFlow(
        instance, provisionFlowProvider.get());
    return instance;
  }

  /**
   * Builds a new app store service, which has its own rule service and DAO, and adds device
   * administration and message resources.
   */
  private EnterpriseAppListViewModel injectEnterpriseAppListViewModel(
      EnterpriseAppListViewModel instance) {
    EnterpriseAppListViewModel_MembersInjector.injectMStoreService(
        instance, getAppStoreService());
    EnterpriseAppListViewModel_MembersInjector.injectMAdmin(instance, getDeviceAdministration());
    EnterpriseAppListViewModel_MembersInjector.injectMResProvider(
        instance,
        MessageModule_MessageResourceProviderFactory.messageResourceProvider(messageModule));
    return instance;
  }

  /**
   * The API, preferences and user manager set here are the shared ones.
   */
  private UploadLogActivity injectUploadLogActivity(UploadLogActivity instance) {
    UploadLogActivity_MembersInjector.injectEmmAPI(instance, emmApiProvider.get());
    UploadLogActivity_MembersInjector.injectPrefs(
        instance, ApplicationModule_SharedPreferencesFactory.sharedPreferences(applicationModule));
    UploadLogActivity_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  /**
   * Sets only a new file store service.
   */
  private EnterpriseFileListViewModel injectEnterpriseFileListViewModel(
      EnterpriseFileListViewModel instance) {
    EnterpriseFileListViewModel_MembersInjector.injectMStoreService(
        instance, getFileStoreService());
    return instance;
  }

  /**
   * Fills the same three members as injectEnterpriseItemListFragment, through the
   * EnterpriseItemListFragment injector, with a new rule service for each injection.
   */
  private EnterpriseAppListFragment injectEnterpriseAppListFragment(
      EnterpriseAppListFragment instance) {
    EnterpriseItemListFragment_MembersInjector.injectExecutorService(
        instance, executorServiceProvider.get());
    EnterpriseItemListFragment_MembersInjector.injectRestrictionRuleService(
        instance, getRestrictionRuleService());
    EnterpriseItemListFragment_MembersInjector.injectDeviceAdministration(
        instance, getDeviceAdministration());
    return instance;
  }

  /**
   * Same three members as above, each from a fresh call to the matching get method or provider.
   */
  private EnterpriseItemListFragment injectEnterpriseItemListFragment(
      EnterpriseItemListFragment instance) {
    EnterpriseItemListFragment_MembersInjector.injectExecutorService(
        instance, executorServiceProvider.get());
    EnterpriseItemListFragment_MembersInjector.injectRestrictionRuleService(
        instance, getRestrictionRuleService());
    EnterpriseItemListFragment_MembersInjector.injectDeviceAdministration(
        instance, getDeviceAdministration());
    return instance;
  }

  /**
   * Pairs the shared SyncHandler with an AppStatusDao over the same database that the sync payload
   * reads.
   */
  private PackageMonitorReceiver injectPackageMonitorReceiver(PackageMonitorReceiver instance) {
    PackageMonitorReceiver_MembersInjector.injectSyncHandler(instance, syncHandlerProvider.get());
    PackageMonitorReceiver_MembersInjector.injectDao(instance, getAppStatusDao());
    return instance;
  }

  /**
   * Collects the four modules; fields stay null until their setter is called.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ServiceModule serviceModule;

    private MessageModule messageModule;

    private NetworkModule networkModule;

    /**
     * Private, so a Builder can only come from DaggerApplicationComponent.builder().
     */
    private Builder() {}

    /**
     * The setters reject null at once with a NullPointerException from checkNotNull rather than
     * failing later in build. Calling a setter twice keeps the last module passed.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder messageModule(MessageModule messageModule) {
      this.messageModule = Preconditions.checkNotNull(messageModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Throws if any of the four modules was never set. Calling build twice makes two components
     * with separate caches, so for example each one gets its own EmmAPI, database and SyncHandler.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      Preconditions.checkBuilderRequirement(messageModule, MessageModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      return new DaggerApplicationComponent(
          applicationModule, serviceModule, messageModule, networkModule);
    }
  }
}
