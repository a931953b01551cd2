package org.privoto.devicepolicycontroller.util.hyperlog;

/**
 * One stored log entry: its row id, its android.util.Log priority and the formatted line.
 */
public class DeviceLogModel {

    /**
     * The store's row id; deleteDeviceLog matches on it, so each entry is identified by it alone.
     */
    private final long id;
    private final int level;
    private final String deviceLog;

    public DeviceLogModel(long id, int level, String deviceLog) {
        this.id = id;
        this.level = level;
        this.deviceLog = deviceLog;
    }

    public long getId() {
        return id;
    }

    /**
     * The android.util.Log priority, from Log.VERBOSE (2) to Log.ERROR (6).
     */
    public int getLevel() {
        return level;
    }

    public String getDeviceLog() {
        return deviceLog;
    }
}
