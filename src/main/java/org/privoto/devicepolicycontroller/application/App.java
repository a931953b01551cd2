package org.privoto.devicepolicycontroller.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.android.job.JobManager;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.di.component.ApplicationComponent;
import org.privoto.devicepolicycontroller.di.component.DaggerApplicationComponent;
import org.privoto.devicepolicycontroller.di.module.ApplicationModule;
import org.privoto.devicepolicycontroller.di.module.MessageModule;
import org.privoto.devicepolicycontroller.di.module.NetworkModule;
import org.privoto.devicepolicycontroller.di.module.ServiceModule;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.InstanceIDGenerator;
import org.privoto.devicepolicycontroller.service.JobCreator;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.location.LocationJob;
import org.privoto.devicepolicycontroller.service.lock.LockService;
import org.privoto.devicepolicycontroller.service.monitor.PackageMonitorReceiver;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficMonitorService;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * The Application: builds the component that joins every part, registers the jobs and starts
 * the services once the initial setup is done.
 */
public class App extends Application {

    private static final String PREFS_NAME = "device_configuration";

    private static App sInstance;

    private ApplicationComponent mAppComponent;

    @Inject
    EmmAPI emmAPI;

    @Inject
    DeviceAdministration mDeviceAdministration;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    LockService lockService;

    @Inject
    AppBlockService appBlockService;

    @Inject
    UserManager userManager;

    @Inject
    SyncHandler syncHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance() and getUniqueDeviceId() work for anything reached while
        // the component is built.
        sInstance = this;
        HyperLog.initialize(this);
        mAppComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .serviceModule(new ServiceModule(this))
                .messageModule(new MessageModule(this))
                .networkModule(new NetworkModule(this))
                .build();
        // The @Inject fields stay null until this line, and initializeServices below reads them.
        mAppComponent.inject(this);

        // The job creator must be registered before SyncJob and LocationJob schedule anything.
        JobManager.create(this).addJobCreator(new JobCreator());
        SyncJob.schedulePeriodicJob();
        PackageMonitorReceiver.register(this);

        // Before setup is done, only the sync job and the package receiver run. The services start
        // only when this method is called.
        if (SetupActivity.isInitialSetupDone(this)) {
            initializeServices(this);
        }
    }

    /**
     * Starts what runs in the background once the device is set up: registration with the
     * server, the internet block, the phone relock, the data-plan monitor and the location job.
     */
    public void initializeServices(Context context) {
        userManager.registerNewUser();
        appBlockService.reloadInternetBlock();
        lockService.relockPhoneIfNeeded();
        TrafficMonitorService.restartIfNeeded(context);
        // The GPS sampling interval is read from the device settings each time the services start.
        LocationJob.schedulePeriodicJob(mDeviceAdministration.getDeviceSettings().getGpsSamplingInterval());
    }

    public static ApplicationComponent getAppComponent(Context context) {
        return getInstance(context).mAppComponent;
    }

    /**
     * Returns null until onCreate has run. The Context overload does not depend on sInstance.
     */
    public static App getInstance() {
        return sInstance;
    }

    public static App getInstance(Context context) {
        return (App) context.getApplicationContext();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads sInstance, so this is valid only after onCreate.
     */
    public static String getUniqueDeviceId() {
        return InstanceIDGenerator.getUniqueDeviceIdWrapper(sInstance);
    }
}
