/*
 * Describes a downloadable file as a row in enterprise_file and as a Gson object whose path
 * arrives under the key file_path. Room assigns the numeric id. fileStatus is held only in memory,
 * and name and urlPath can be replaced after construction.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "WeakerAccess"})
@Entity(tableName = "enterprise_file")
public class EnterpriseFile {

    /*
     * The status of a file on the device.
     */
    @SuppressWarnings("squid:S1845")
    public enum FileStatus {
        AVAILABLE_FOR_DOWNLOAD,
        DOWNLOAD_IN_PROGRESS,
        DOWNLOADED
    }

    // The row id carries no Gson annotations, so JSON never supplies it. A value of 0 lets Room
    // assign a fresh id on insert.
    private @PrimaryKey(autoGenerate = true) long id;

    @ColumnInfo(name = "url_path")
    @Expose
    @SerializedName("file_path")
    @NonNull
    private String urlPath;

    // This field is kept out of the table, so it is null on each instance read from Room or JSON
    // until setFileStatus is called.
    @Ignore()
    private FileStatus fileStatus;

    @ColumnInfo(name = "name")
    @Expose
    @SerializedName("name")
    @NonNull
    private String name;

    @ColumnInfo(name = "icon_url")
    @Expose
    @SerializedName("icon_url")
    private String iconUrl;

    // This is the constructor Room uses. Pass 0 as id for a file that is not yet stored.
    public EnterpriseFile(
            long id,
            @NonNull String urlPath,
            @NonNull String name,
            String iconUrl
    ) {
        this.id = id;
        this.urlPath = urlPath;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public long getId() {
        return id;
    }

    public @NonNull String getUrlPath() {
        return urlPath;
    }

    public @NonNull String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setUrlPath(@NonNull String urlPath) {
        this.urlPath = urlPath;
    }

    @Override
    @SuppressWarnings("squid:S1192")
    public String toString() {
        return "EnterpriseFile{" +
                "id=" + id +
                ", urlPath='" + urlPath + '\'' +
                ", name='" + name + '\'' +
                ", fileStatus=" + fileStatus +
                '}';
    }
}
