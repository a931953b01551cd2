/*
 * Parses a JSON object whose "apps" array becomes a list of EnterpriseApp alongside a "host"
 * string; either getter returns null when its key is absent.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;

public class EnterpriseAppListResponse {
    @SerializedName("apps")
    @Expose
    private List<EnterpriseApp> list;

    @SerializedName("host")
    @Expose
    private String host;

    public List<EnterpriseApp> getList() {
        return list;
    }

    public String getHost() {
        return host;
    }


}
