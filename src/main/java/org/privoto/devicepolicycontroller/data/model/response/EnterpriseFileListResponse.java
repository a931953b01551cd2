/*
 * Parses a JSON object whose "documents" array becomes a list of EnterpriseFile alongside a "host"
 * string; either getter returns null when its key is absent.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;

public class EnterpriseFileListResponse {
    @SerializedName("documents")
    @Expose
    private List<EnterpriseFile> list;

    @SerializedName("host")
    @Expose
    private String host;

    public List<EnterpriseFile> getList() {
        return list;
    }

    public String getHost() {
        return host;
    }


}
