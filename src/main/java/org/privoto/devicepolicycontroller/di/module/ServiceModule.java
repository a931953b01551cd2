/*
 * Dagger module that tells the component how to supply the app's service interfaces. A few methods
 * build an implementation directly from the held Application. Most simply return an injected
 * concrete class as its interface, so code that asks for the interface receives that class.
 * Methods marked @Singleton yield one shared instance per component, while the others are called
 * again on each request. The component reaches these methods through the per-method factory
 * classes, which reject a null result.
 */
package org.privoto.devicepolicycontroller.di.module;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.registration.UserRegistrationManager;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncBroadcastProgressUpdate;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncProgressUpdate;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationImpl;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwnerImpl;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockServiceImpl;
import org.privoto.devicepolicycontroller.service.appblock.AppScreenBlock;
import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProvider;
import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProviderImpl;
import org.privoto.devicepolicycontroller.service.appusage.ApplicationTimeUsageMonitor;
import org.privoto.devicepolicycontroller.service.lock.DeviceLockService;
import org.privoto.devicepolicycontroller.service.lock.LockService;
import org.privoto.devicepolicycontroller.service.lock.SettingsRestrictedLock;
import org.privoto.devicepolicycontroller.service.monitor.AccessibilityMonitorServiceListener;
import org.privoto.devicepolicycontroller.service.monitor.MonitorServiceListener;
import org.privoto.devicepolicycontroller.service.restriction.DORestrictionRuleService;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;
import org.privoto.devicepolicycontroller.service.store.app.DownloadManagerAppStoreService;
import org.privoto.devicepolicycontroller.service.store.file.DownloadManagerFileStoreService;
import org.privoto.devicepolicycontroller.service.store.file.FileStoreService;
import org.privoto.devicepolicycontroller.service.traffic.ApplicationTrafficProvider;
import org.privoto.devicepolicycontroller.service.traffic.TrafficSnapshotTrafficProvider;
import org.privoto.devicepolicycontroller.service.update.AppOutdatedCheck;
import org.privoto.devicepolicycontroller.service.update.OneDayAppOutdatedCheck;
import org.privoto.devicepolicycontroller.service.wipe.DPMWipeService;
import org.privoto.devicepolicycontroller.service.wipe.WipeService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

@Module
public class ServiceModule {

    /**
     * Application handed in at construction and the only state here, used by the methods that
     * build a service with a constructor instead of injection.
     */
    private final Application mApplication;

    /**
     * Because the constructor takes an argument, Dagger cannot create this module itself, so the
     * component must be given an instance when it is built.
     */
    public ServiceModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    AppBlockService appBlockService(ExecutorService executorService,
                                    DeviceAdministration deviceAdministration) {
        return new AppBlockServiceImpl(mApplication, executorService,
                deviceAdministration);
    }

    /**
     * Unscoped, so every request constructs a fresh TrafficSnapshotTrafficProvider over the
     * Application.
     */
    @Provides
    ApplicationTrafficProvider applicationTrafficProvider() {
        return new TrafficSnapshotTrafficProvider(mApplication);
    }

    @Provides
    AppTimeUsageProvider timeUsageProvider(DPCDatabase dpcDatabase) {
        // The DAO is taken from the database binding on each call, so the provider works through
        // that database's app time usage DAO.
        return new AppTimeUsageProviderImpl(dpcDatabase.appTimeUsageDao());
    }

    @Provides
    @Named("monitorServiceListeners")
    @Singleton
    List<MonitorServiceListener> monitorServiceListeners(ApplicationTimeUsageMonitor appTimeUsageMonitor) {
        // Immutable list of exactly one element, so adding a listener means widening this list
        // here.
        return Collections.singletonList(appTimeUsageMonitor);
    }

    /**
     * Same qualifier rule, under the name "accessibilityMonitorServiceListener".
     */
    @Provides
    @Named("accessibilityMonitorServiceListener")
    @Singleton
    List<AccessibilityMonitorServiceListener> accessibilityMonitorServiceListener
            (SettingsRestrictedLock settingsRestrictedLock, AppScreenBlock appScreenBlock) {
        // Fixed-size list whose order is the argument order: the settings lock first, then the
        // screen block.
        return Arrays.asList(settingsRestrictedLock, appScreenBlock);
    }


    @Provides
    @Singleton
    LockService lockService(DeviceLockService lock) {
        return lock;
    }

    /**
     * This and the other unscoped interface bindings below return whatever the graph supplies for
     * the concrete type, so whether each request gets a new object depends on that class's own
     * scope.
     */
    @Provides
    WipeService DPMwipeService(DPMWipeService wipeService) {
        return wipeService;
    }

    @Provides
    DeviceAdministration deviceAdministration(DeviceAdministrationImpl deviceAdministration) {
        return deviceAdministration;
    }

    @Provides
    DeviceOwner deviceOwner(DeviceOwnerImpl deviceOwner) {
        return deviceOwner;
    }

    @Provides
    AppStoreService appStoreService(DownloadManagerAppStoreService downloadManagerAppStoreService) {
        return downloadManagerAppStoreService;
    }

    @Provides
    FileStoreService fileStoreService(DownloadManagerFileStoreService fileStoreService) {
        return fileStoreService;
    }

    /**
     * Kept once per component like lockService, so every UserManager injection shares the same
     * UserRegistrationManager.
     */
    @Provides
    @Singleton
    UserManager userManager(UserRegistrationManager userRegistrationManager) {
        return userRegistrationManager;
    }

    @Provides
    RestrictionRuleService appRestrictionService(DORestrictionRuleService restrictionService) {
        return restrictionService;
    }

    @Provides
    SyncProgressUpdate syncProgressUpdate(SyncBroadcastProgressUpdate syncBroadcastProgressUpdate) {
        return syncBroadcastProgressUpdate;
    }

    @Provides
    AppOutdatedCheck appOutdatedCheck(OneDayAppOutdatedCheck oneDayAppOutdatedCheck) {
        return oneDayAppOutdatedCheck;
    }
}
