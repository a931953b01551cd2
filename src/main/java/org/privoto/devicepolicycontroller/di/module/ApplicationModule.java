/*
 * Supplies the application-level bindings: the Application as Context, a private preferences file,
 * the package manager, one shared executor, one shared database, and each DAO taken from that
 * database. The database and executor are scoped, so the component builds each of them once, and
 * every DAO provider reads from that same database instance.
 */
package org.privoto.devicepolicycontroller.di.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import dagger.Provides;

import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.db.AppDB;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.executor.TaskExecutorService;

/**
 * Module to provide application level resources App wide resources should be created as Singleton
 */
@dagger.Module
public class ApplicationModule {
    /**
     * Held for the module's lifetime and returned as the Context binding, so every Context
     * injected through this module is the Application and never an activity.
     */
    private final Application mApplication;

    public ApplicationModule(Application application) {
        this.mApplication = application;
    }

    @Provides
    Context provideContext() {
        return this.mApplication;
    }

    /**
     * Unscoped, but Android returns the same SharedPreferences object for the same name within a
     * process, so repeated injections still share one store named device_configuration.
     */
    @Provides
    SharedPreferences sharedPreferences() {
        return mApplication
                .getSharedPreferences("device_configuration", Context.MODE_PRIVATE);
    }

    @Provides
    PackageManager packageManager(Context context) {
        return context.getPackageManager();
    }

    @Provides
    @Singleton
    ExecutorService executorService() {
        return new TaskExecutorService();
    }

    @Provides
    @Singleton
    DPCDatabase database() {
        return new AppDB(mApplication).getDatabase();
    }

    /**
     * The DAO providers below are unscoped: each request calls the DAO getter again on the single
     * scoped DPCDatabase.
     */
    @Provides
    LocationDao locationDao(DPCDatabase database) {
        return database.locationDao();
    }

    @Provides
    AppTimeUsageDao appTimeUsageDao(DPCDatabase database) {
        return database.appTimeUsageDao();
    }

    @Provides
    EnterpriseAppDao enterpriseAppDao(DPCDatabase database) {
        return database.enterpriseAppDao();
    }

    @Provides
    EnterpriseFileDao enterpriseFileDao(DPCDatabase database) {
        return database.enterpriseFileDao();
    }

    @Provides
    SyncChunkDao synkChunkDao(DPCDatabase database) {
        return database.syncChunkDao();
    }

    @Provides
    AppStatusDao appStatusDao(DPCDatabase database) {
        return database.statusDao();
    }
}
