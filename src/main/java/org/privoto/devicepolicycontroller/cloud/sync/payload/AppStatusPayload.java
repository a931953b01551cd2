package org.privoto.devicepolicycontroller.cloud.sync.payload;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;
import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;
import org.privoto.devicepolicycontroller.data.model.payload.ApplicationInfoListPayload;
import org.privoto.devicepolicycontroller.data.model.payload.ApplicationInfoPayload;

/**
 * Builds the list of installed, updated and removed apps that the server has not seen yet, from
 * the app_status rows not marked as synced, and marks them synced once the server took them.
 */
public class AppStatusPayload {

    /**
     * Format of the modification date ("d") of each app.
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";

    private final UserManager mUserManager;
    private final PackageManager mPackageManager;
    private final AppStatusDao mAppStatusDao;

    @Inject
    public AppStatusPayload(UserManager userManager, PackageManager packageManager,
            AppStatusDao appStatusDao) {
        mUserManager = userManager;
        mPackageManager = packageManager;
        mAppStatusDao = appStatusDao;
    }

    /**
     * The rows to send: every app_status row not synced yet.
     */
    public List<ApplicationStatus> getStatusesForSync() {
        return mAppStatusDao.findAllForSync();
    }

    public ApplicationInfoListPayload build(List<ApplicationStatus> statuses) {
        List<ApplicationInfoPayload> installed = new ArrayList<>();
        List<ApplicationInfoPayload> deleted = new ArrayList<>();
        for (ApplicationStatus status : statuses) {
            // Any row not marked installed is reported as deleted.
            if (status.isInstalled()) {
                installed.add(toPayload(status));
            } else {
                deleted.add(toPayload(status));
            }
        }
        return new ApplicationInfoListPayload(mUserManager.getEmmID(), installed, deleted);
    }

    /**
     * A row that changed again after it was sent (a newer modification date) stays unsynced, so
     * the change goes out with the next sync.
     */
    public void markSynced(List<ApplicationStatus> statuses) {
        for (ApplicationStatus sent : statuses) {
            ApplicationStatus current = mAppStatusDao.find(sent.getPackageName());
            // A row that has been deleted since the send is skipped.
            if (current != null && current.getDateModified() == sent.getDateModified()) {
                current.setSynced(true);
                mAppStatusDao.update(current);
            }
        }
    }

    private ApplicationInfoPayload toPayload(ApplicationStatus status) {
        ApplicationInfoPayload app = new ApplicationInfoPayload();
        app.setPackageName(status.getPackageName());
        // The package name is the fallback name. It is replaced below by the label while the
        // package is installed.
        app.setName(status.getPackageName());
        if (status.getVersionName() != null) {
            app.setVersionName(status.getVersionName());
        }
        app.setVersionCode(status.getVersionCode());
        // A new SimpleDateFormat on each call because the class is not thread-safe. Locale.US
        // keeps ASCII digits, and the device time zone applies.
        app.setDate(new SimpleDateFormat(DATE_FORMAT, Locale.US)
                .format(new Date(status.getDateModified())));

        // Only an installed package still has a label and a minimal SDK to read.
        if (status.isInstalled()) {
            try {
                PackageInfo info = mPackageManager.getPackageInfo(status.getPackageName(), 0);
                // With no applicationInfo the package name stays as the name.
                if (info.applicationInfo != null) {
                    app.setName(mPackageManager.getApplicationLabel(info.applicationInfo).toString());
                    // ApplicationInfo.minSdkVersion exists only from API 24. Below that, minSdk is
                    // left unset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        app.setMinSdk(info.applicationInfo.minSdkVersion);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Removed since the row was written; the package name stands in for the label.
            }
        }
        return app;
    }
}
