package org.privoto.devicepolicycontroller.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * An entity class that records information about changes made to installed apps on the device. This
 * includes updating or adding new applications.
 * <p>
 * The same entity is used for:
 * <ul>
 * <li> keeping records of deleted apps (isInstalled == false).</li>
 * <li> keeping records of apps that have been installed (isInstalled == true).</li>
 * <li> keeping records of apps whose version has changed, this can be case after
 * application update or downgrade.</li>
 * </ul>
 * </p>
 */


@Entity(tableName = "app_status")
public class ApplicationStatus {

    /**
     * The package name is the primary key, so the table holds at most one status row per package.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "pn")
    private String packageName;
    /**
     * These short column names are the stored schema; renaming them changes the table's columns.
     */
    @ColumnInfo(name = "vn")
    private String versionName;
    @ColumnInfo(name = "vc")
    private int versionCode;
    @ColumnInfo(name = "dm")
    private long dateModified;
    //  Indicate whether the app is installed (true) or uninstalled (false) on device.
    @ColumnInfo(name = "inst")
    private boolean isInstalled;
    @ColumnInfo(name = "snced")
    private boolean isSynced;

    public ApplicationStatus(@NonNull String packageName, String versionName, int versionCode,
                             long dateModified, boolean isInstalled, boolean isSynced) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.dateModified = dateModified;
        this.isInstalled = isInstalled;
        this.isSynced = isSynced;
    }

    /**
     * Marks a removed package: version name "0", version code 0, modified now, not installed, and
     * not yet synced.
     */
    public static ApplicationStatus newDeletedApp(String packageName) {
        return new ApplicationStatus(packageName, "0", 0, new Date().getTime(), false, false);
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getDateModified() {
        return dateModified;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * This is the only setter, so after construction only the sync flag can change.
     */
    public void setSynced(boolean synced) {
        isSynced = synced;
    }
}
