/*
 * Mutable Gson body that sends log text with the device name, model, manufacturer and emm id,
 * filled through setters after default construction. Unlike the other payloads, its emm id key is
 * emmId rather than emm_id.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnknownDeviceLogsPayload {
    @Expose
    @SerializedName("device_name")
    private String deviceName;
    /**
     * Logs are sent as one string; no splitting or size limit is applied here.
     */
    @Expose
    @SerializedName("logs")
    private String logs;

    @Expose
    @SerializedName("emmId")
    private String emmId;

    @Expose
    @SerializedName("device_model")
    private String deviceModel;

    @Expose
    @SerializedName("device_mnf")
    private String deviceManufacturer;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getEmmId() {
        return emmId;
    }

    public void setEmmId(String emmId) {
        this.emmId = emmId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }
}
