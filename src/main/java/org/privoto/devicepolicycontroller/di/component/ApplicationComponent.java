/*
 * Declares the application-wide Dagger graph that joins four modules and hands dependencies to
 * objects the framework creates. A caller builds the component, passing in the ApplicationModule
 * and MessageModule instances because both need an Application in their constructors. It then
 * calls the matching inject overload on each service, receiver, job, activity, fragment or view
 * model before that object reads its injected fields. Bindings marked @Singleton in the modules,
 * such as the database and executor, are kept once per component instance, so a second component
 * would hold its own copies.
 */
package org.privoto.devicepolicycontroller.di.component;

import android.content.Context;

import dagger.Component;

import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule;
import org.privoto.devicepolicycontroller.di.module.MessageModule;
import org.privoto.devicepolicycontroller.di.module.NetworkModule;
import org.privoto.devicepolicycontroller.di.module.ServiceModule;
import org.privoto.devicepolicycontroller.network.FirebaseService;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationActivityComponent;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationImpl;
import org.privoto.devicepolicycontroller.service.administration.provision.AddUserHandler;
import org.privoto.devicepolicycontroller.service.appblock.VPNService;
import org.privoto.devicepolicycontroller.service.location.LocationJob;
import org.privoto.devicepolicycontroller.service.location.LocationJobServiceReceiver;
import org.privoto.devicepolicycontroller.service.monitor.PackageMonitorReceiver;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.service.traffic.LegacyTrafficBackup;
import org.privoto.devicepolicycontroller.service.update.AppOutdatedCheck;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListFragment;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListViewModel;
import org.privoto.devicepolicycontroller.ui.appusage.AppUsageViewModel;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemListFragment;
import org.privoto.devicepolicycontroller.ui.datamanager.DataUsageViewModel;
import org.privoto.devicepolicycontroller.ui.files.EnterpriseFileListViewModel;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.logs.UploadLogActivity;
import org.privoto.devicepolicycontroller.ui.messages.MessagesFragment;
import org.privoto.devicepolicycontroller.ui.messages.MessagesViewModel;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseActivity;
import org.privoto.devicepolicycontroller.ui.register.ConnectEnterpriseViewModel;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.privoto.devicepolicycontroller.ui.sync.SyncStatusViewModel;

@Singleton
@Component(modules = {ApplicationModule.class,
        ServiceModule.class,
        MessageModule.class,
        NetworkModule.class
})
public interface ApplicationComponent {

    // Exposes the Context bound by ApplicationModule.provideContext, which is the Application
    // passed to that module, for code that holds only the component.
    Context getContext();

    // Each inject overload fills the @Inject-annotated fields and methods of the object passed in.
    // Dagger picks the overload by the argument's static type, so a subclass passed as its parent
    // type gets only the parent's members.
    void inject(App app);

    void inject(SyncJob dpcSyncJob);

    void inject(FirebaseService messagingService);

    void inject(PrivoToDeviceAdminReceiver receiver);

    void inject(DeviceAdministrationActivityComponent component);

    void inject(DeviceAdministrationImpl deviceAdministrationImpl);

    void inject(AddUserHandler addUserHandler);

    // Services, receivers and jobs are created by the Android framework rather than by Dagger, so
    // each must call its inject overload itself before any injected field is touched.
    void inject(VPNService vpnService);

    void inject(LocationJob locationJob);

    void inject(LocationJobServiceReceiver locationJobServiceReceiver);

    void inject(PackageMonitorReceiver packageMonitorReceiver);

    void inject(UserMonitorService userMonitorService);

    void inject(LegacyTrafficBackup legacyTrafficBackup);

    void inject(AppOutdatedCheck appOutdatedCheck);

    void inject(EnterpriseAppListFragment appListFragment);

    // View models listed here are filled in by members injection rather than constructor
    // injection, so an instance is usable only after its inject call.
    void inject(EnterpriseAppListViewModel appListViewModel);

    void inject(AppUsageViewModel appUsageViewModel);

    void inject(EnterpriseItemListFragment enterpriseItemListFragment);

    void inject(DataUsageViewModel dataUsageViewModel);

    void inject(EnterpriseFileListViewModel enterpriseFileListViewModel);

    void inject(HomeActivity homeActivity);

    void inject(UploadLogActivity uploadLogActivity);

    void inject(MessagesFragment messagesFragment);

    void inject(MessagesViewModel messageViewModel);

    void inject(ConnectEnterpriseActivity connectEnterpriseActivity);

    void inject(ConnectEnterpriseViewModel connectEnterpriseViewModel);

    void inject(SetupActivity setupActivity);

    void inject(SyncStatusViewModel syncStatusViewModel);
}
