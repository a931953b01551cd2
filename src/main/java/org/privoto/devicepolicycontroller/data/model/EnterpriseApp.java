/*
 * Describes an installable app as a row in enterprise_app, keyed by package name, and as a Gson
 * object read from short JSON keys. Stored and serialized fields are set through the full
 * constructor. Of these, only urlPath and iconUrl can change later. appStatus is a runtime-only
 * value that neither Room nor Gson touches, and callers set it after loading.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "unused", "squid:S1192"})
@Entity(tableName = "enterprise_app", primaryKeys = {"package_name"})
public class EnterpriseApp {

    // Download and install state of the app on this device. It is held only in memory because
    // appStatus is excluded from the table.
    @SuppressWarnings("squid:S1845")
    public enum AppStatus {
        AVAILABLE_FOR_DOWNLOAD,
        DOWNLOAD_IN_PROGRESS,
        DOWNLOADED,
        INSTALLED,
        AVAILABLE_FOR_UPDATE;
    }

    // This is the only primary key column, so two apps with the same package name map to one row.
    // The JSON key is pn.
    @ColumnInfo(name = "package_name")
    @Expose
    @SerializedName("pn")
    @NonNull
    protected String packageName;

    @ColumnInfo(name = "url_path")
    @Expose
    @SerializedName("path")
    @NonNull
    protected String urlPath;

    @ColumnInfo(name = "name")
    @Expose
    @SerializedName("name")
    @NonNull
    protected String name;

    @ColumnInfo(name = "icon_url")
    @Expose
    @SerializedName("icon_url")
    protected String iconUrl;

    // This is a primitive, so it reads as 0 when the JSON omits min_sdk or when the no-arg
    // constructor is used.
    @ColumnInfo(name = "min_sdk")
    @Expose
    @SerializedName("min_sdk")
    protected int minSdk;

    @ColumnInfo(name = "v_name")
    @Expose
    @SerializedName("vn")
    @NonNull
    protected String versionName;

    @ColumnInfo(name = "v_code")
    @Expose
    @SerializedName("vc")
    protected int versionCode;

    // Room does not store this field and it has no Expose, so it is null on every loaded or
    // deserialized instance until setAppStatus is called.
    @Ignore
    protected AppStatus appStatus;

    // Room matches each parameter to the field and column of the same name. iconUrl is the only
    // nullable text argument.
    public EnterpriseApp(
            @NonNull String packageName,
            @NonNull String urlPath,
            @NonNull String name,
            String iconUrl,
            int minSdk,
            @NonNull String versionName,
            int versionCode
    ) {

        this.packageName = packageName;
        this.urlPath = urlPath;
        this.name = name;
        this.iconUrl = iconUrl;
        this.minSdk = minSdk;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    // no-arg constructor for deserialization; Room uses the full constructor
    @Ignore
    public EnterpriseApp() {
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMinSdk() {
        return minSdk;
    }

    public void setUrlPath(String path) {
        this.urlPath = path;
    }

    public void setIconUrl(String icon) {
        this.iconUrl = icon;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    @SuppressWarnings("squid:S1192")
    public String toString() {
        return "EnterpriseApp{" +
                "packageName='" + packageName + '\'' +
                ", urlPath='" + urlPath + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", minSdk=" + minSdk +
                '}';
    }
}
