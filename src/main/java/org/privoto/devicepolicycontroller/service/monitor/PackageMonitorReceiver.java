package org.privoto.devicepolicycontroller.service.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;
import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Records each installed, updated or removed package as an unsynced app_status row and starts a
 * sync that uploads it. Package broadcasts reach only receivers registered at run time (API 26+),
 * so the app registers it with {@link #register(Context)}.
 */
public class PackageMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageMonitorReceiver";

    @Inject
    SyncHandler syncHandler;

    @Inject
    AppStatusDao dao;

    /**
     * Each call registers a new receiver, so calling it twice records and syncs every change
     * twice.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: data; without this scheme the filter matches none of
        // them.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new PackageMonitorReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For the package scheme the scheme-specific part is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // An update sends REMOVED and ADDED with EXTRA_REPLACING before REPLACED; only the last
        // one is recorded.
        if (replacing && !Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            return;
        }
        if (syncHandler == null) {
            // Receivers registered here are built with new, not by Dagger, so fields are injected
            // on first use.
            App.getAppComponent(context).inject(this);
        }

        ApplicationStatus status;
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            status = ApplicationStatus.newDeletedApp(packageName);
        } else {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                status = new ApplicationStatus(packageName, info.versionName, info.versionCode,
                        new Date().getTime(), true, false);
            } catch (PackageManager.NameNotFoundException e) {
                HyperLog.e(TAG, "Package gone before it was recorded: " + packageName);
                return;
            }
        }
        HyperLog.d(TAG, String.format("%s: %s", intent.getAction(), packageName));
        // The row is stored before the sync starts so that the sync finds it.
        dao.insert(status);
        syncHandler.syncUser(true);
    }
}
