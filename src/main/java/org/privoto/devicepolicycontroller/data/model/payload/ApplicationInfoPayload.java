/*
 * App description that extends EnterpriseApp with a date string serialized as d. The setters write
 * the inherited fields directly, so a payload can be filled one field at a time.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;

public class ApplicationInfoPayload extends EnterpriseApp {

    @Expose
    @SerializedName("d")
    protected String date;

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setVersionName(@NonNull String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
