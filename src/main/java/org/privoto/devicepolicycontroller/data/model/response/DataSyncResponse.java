/*
 * Carries the single "sync_id" value a sync call returns; getSyncId yields null when the key is
 * absent.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataSyncResponse {

    public Long getSyncId() {
        return syncId;
    }

    @Expose
    @SerializedName("sync_id")
    private Long syncId;

}
