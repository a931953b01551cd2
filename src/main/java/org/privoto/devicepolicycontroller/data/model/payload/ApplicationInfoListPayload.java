/*
 * Gson body carrying two app lists, installed and deleted, alongside the inherited emm_id. The
 * one-argument constructor leaves both lists null for the setters to fill later. isEmpty treats a
 * null list the same as an empty one.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationInfoListPayload extends EmmPayload {

    @SerializedName("installed")
    @Expose
    private List<ApplicationInfoPayload> installedApps;

    @SerializedName("deleted")
    @Expose
    private List<ApplicationInfoPayload> deletedApps;

    public ApplicationInfoListPayload(String emmId) {
        super(emmId);
    }

    public ApplicationInfoListPayload(String emmId, List<ApplicationInfoPayload> installedApps, List<ApplicationInfoPayload> deletedApps) {
        super(emmId);
        this.installedApps = installedApps;
        this.deletedApps = deletedApps;
    }

    /**
     * True only when neither list has an entry; for example, installed null and deleted holding
     * one app gives false, while both null gives true.
     */
    public boolean isEmpty() {
        return (deletedApps == null || deletedApps.isEmpty()) && (installedApps == null || installedApps.isEmpty());
    }

    public List<ApplicationInfoPayload> getInstalledApps() {
        return installedApps;
    }

    public void setInstalledApps(List<ApplicationInfoPayload> installedApps) {
        this.installedApps = installedApps;
    }

    public List<ApplicationInfoPayload> getDeletedApps() {
        return deletedApps;
    }

    public void setDeletedApps(List<ApplicationInfoPayload> deletedApps) {
        this.deletedApps = deletedApps;
    }
}
