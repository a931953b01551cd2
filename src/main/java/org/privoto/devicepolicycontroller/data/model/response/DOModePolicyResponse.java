/*
 * Holds the device-owner policy flags that Gson reads from a nested JSON object. Each field is a
 * boxed Boolean, so a key the server leaves out reads back as null rather than false, and callers
 * must tell null apart from an explicit value.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DOModePolicyResponse {
    @SerializedName("disallow_uninstall_apps")
    @Expose
    private Boolean dissalowUninstallApps;

    public Boolean getAllowFactoryReset() {
        return allowFactoryReset;
    }

    /**
     * Bound to the short key "frs" and read through getAllowFactoryReset.
     */
    @SerializedName("frs")
    @Expose
    private Boolean allowFactoryReset;

    @SerializedName("mng_accts")
    @Expose
    private Boolean allowManageUserAccounts;

    @SerializedName("mng_g_accts")
    @Expose
    private Boolean allowManageGoogleAccounts;

    @Override
    public String toString() {
        return "DOModePolicy{" +
                "dissalowUninstallApps=" + dissalowUninstallApps +
                ", allowFactoryReset=" + allowFactoryReset +
                '}';
    }

    public Boolean getDissalowUninstallApps() {
        return dissalowUninstallApps;
    }

    public Boolean getAllowManageUserAccounts() {
        return allowManageUserAccounts;
    }

    public Boolean getAllowManageGoogleAccounts() {
        return allowManageGoogleAccounts;
    }
}
