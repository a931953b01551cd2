package org.privoto.devicepolicycontroller.data.model;

import androidx.room.Ignore;

import java.io.Serializable;
import java.util.Locale;

/**
 * Holds per-app traffic split into mobile and WiFi counters. The totals are derived from those
 * counters by updateTotals, except after addLegacyReceivedTransferred.
 */
public class ApplicationTraffic implements Serializable {
    
    // Traffic received (download) in bytes
    private long totalReceivedBytes;

    // Traffic transferred (upload) in bytes
    private long totalTransferredBytes;

    // Human readable name of the application
    private String applicationName;

    // package name of the application
    private String packageName;

    // Received mobile traffic (download) in bytes.
    private long mobileReceivedBytes;

    // Transferred mobile traffic (upload) in bytes.
    private long mobileTransferredBytes;

    // Received WiFi traffic (download) in bytes.
    private long wifiReceivedBytes;

    // Transferred WiFi traffic (upload) in bytes.
    private long wifiTransferredBytes;

    // ratio of data usage of this app to wrt to all apps on the device.
    private double totalDataPercentForDevice;

    /**
     * Every counter and the percentage start at zero, and the application name starts null.
     */
    @Ignore
    public ApplicationTraffic(String packageName) {
        this.setPackageName(packageName);
    }

    public ApplicationTraffic(String packageName, String applicationName, long totalReceivedBytes, long totalTransferredBytes,
                              long mobileReceivedBytes, long mobileTransferredBytes, long wifiReceivedBytes, long wifiTransferredBytes,
                              double totalDataPercentForDevice) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.totalReceivedBytes = totalReceivedBytes;
        this.totalTransferredBytes = totalTransferredBytes;
        this.mobileReceivedBytes = mobileReceivedBytes;
        this.mobileTransferredBytes = mobileTransferredBytes;
        this.wifiReceivedBytes = wifiReceivedBytes;
        this.wifiTransferredBytes = wifiTransferredBytes;
        this.totalDataPercentForDevice = totalDataPercentForDevice;
    }

    /**
     * Recomputes the totals after each add, so total = mobile + WiFi.
     */
    public void addMobileReceivedTransferred(long receivedBytes, long transferredBytes) {
        this.mobileReceivedBytes += receivedBytes;
        this.mobileTransferredBytes += transferredBytes;
        updateTotals();
    }

    public void addWifiReceivedTransferred(long receivedBytes, long transferredBytes) {
        this.wifiReceivedBytes += receivedBytes;
        this.wifiTransferredBytes += transferredBytes;
        updateTotals();
    }

    /**
     * This source cannot tell networks apart. Bytes go into the WiFi counters, mobile mirrors
     * them, and the totals equal the WiFi values rather than their sum. Adding 100 received gives
     * WiFi 100, mobile 100 and total 100. A later mobile or WiFi add would recompute the total as
     * 200, so don't mix these calls on one object.
     */
    public void addLegacyReceivedTransferred(long receivedBytes, long transferredBytes){
        this.wifiReceivedBytes += receivedBytes;
        this.wifiTransferredBytes += transferredBytes;
        this.mobileReceivedBytes = this.wifiReceivedBytes;
        this.mobileTransferredBytes = this.wifiTransferredBytes;

        this.totalReceivedBytes = this.wifiReceivedBytes;
        this.totalTransferredBytes = this.wifiTransferredBytes;
    }

    private void updateTotals() {
        this.totalReceivedBytes = mobileReceivedBytes + wifiReceivedBytes;
        this.totalTransferredBytes = mobileTransferredBytes + wifiTransferredBytes;
    }

    /**
     * Statically converts bytes to readable content
     * @param bytes count of bytes
     * @param useSi whether to place SI units
     * @return human readable string
     */
    public static String humanReadableByteCount(long bytes, boolean useSi) {
        int unit = useSi ? 1000 : 1024;
        // Zero and negative counts also return here as plain bytes.
        if (bytes < unit) return bytes + " B";
        // exp is floor(log base unit of bytes). For example, 1536 with unit 1024 gives exp 1, and
        // the result is "1.5 KiB". The largest long is about 9.2 EB, which gives exp 6, the last
        // prefix.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // The index is exp - 1 because exp is at least 1 once bytes >= unit. Binary units get an
        // "i" suffix, as in KiB.
        String pre = (useSi ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (useSi ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    public String toString() {
        return String.format("ApplicationTraffic for package %s received bytes %s and transferred bytes %s \n" +
                "readable sum %s", packageName, totalReceivedBytes, totalTransferredBytes, getTotalDataLabel());
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTotalReceivedBytes() {
        return totalReceivedBytes;
    }

    public long getTotalTransferredBytes() {
        return totalTransferredBytes;
    }

    public long getMobileReceivedBytes() {
        return mobileReceivedBytes;
    }

    public long getMobileTransferredBytes() {
        return mobileTransferredBytes;
    }

    public double getTotalMobileKB() {
        return (double) (this.getMobileReceivedBytes() + this.getMobileTransferredBytes()) / 1024;
    }

    public String getTotalMobileLabel() {
        return toReadableString(this.getMobileReceivedBytes() + this.getMobileTransferredBytes());
    }

    public long getWifiTransferredBytes() {
        return wifiTransferredBytes;
    }

    public long getWifiReceivedBytes() {
        return wifiReceivedBytes;
    }

    public double getTotalWifiKB() {
        return (double) (this.getWifiReceivedBytes() + this.getWifiTransferredBytes()) / 1024;
    }

    public String getTotalWifiLabel() {
        return toReadableString(this.getWifiReceivedBytes() + this.getWifiTransferredBytes());
    }

    /**
     * get total data usage of the app in bytes
     */
    public long getTotalDataUsageB() {
        return this.getTotalTransferredBytes() + this.getTotalReceivedBytes();
    }

    /**
     * get total data usage of the app in kB
     */
    public double getTotalDataUsageKB() {
        return (double) (this.getTotalTransferredBytes() + this.getTotalReceivedBytes()) / 1024;
    }

    /**
     * get formatted total data usage of the app
     */
    public String getTotalDataLabel() {
        return toReadableString(this.getTotalTransferredBytes() + this.getTotalReceivedBytes());
    }

    /**
     * get formatted received data usage of the app
     */
    public String getTotalReceivedDataLabel() {
        return toReadableString(this.getTotalReceivedBytes());
    }

    /**
     * get formatted transferred data usage of the app
     */
    public String getTotalTransferredDataLabel() {
        return toReadableString(this.getTotalTransferredBytes());
    }

    /**
     * get total data usage of the app in MB
     */
    public double getTotalDataUsageMB() {
        return this.getTotalDataUsageKB() / 1024;
    }

    public double getTotalMobileDataUsageMB() {
        return this.getTotalMobileKB() / 1024;
    }

    public double getTotalWifiDataUsageMB() {
        return this.getTotalWifiKB() / 1024;
    }

    /**
     *          get total data used by the app in GB
     */
    public double getTotalDataUsageGB() {
        return this.getTotalDataUsageMB() / 1024;
    }

    /**
     * @return human readable application name
     */
    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * ratio of data usage of this app to wrt to all apps on the device.
     *
     */
    public double getTotalDataPercentForDevice() {
        return this.totalDataPercentForDevice;
    }

    /**
     * Clamps the ratio to the range 0 to 1; for example, 1.3 becomes 1 and -0.2 becomes 0. NaN
     * fails both tests and is stored as given.
     */
    public void setTotalDataPercentForDevice(double usagePercent) {
        if (usagePercent > 1) {
            this.totalDataPercentForDevice = 1;
        } else if (usagePercent < 0) {
            this.totalDataPercentForDevice = 0;
        } else {
            this.totalDataPercentForDevice = usagePercent;
        }
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Converts the traffic byte information to readable string.
     * @param byts traffic in bytes
     * @return kb, mb and gb supported only.
     */
    private String toReadableString(double byts) {
        // Values up to and including 1024 print as bytes, so 1024 gives "1024.00 b" and 1536 gives
        // "1.50 kb". Locale.US keeps the dot as the decimal separator.
        if(byts > 1024) {
            double kb = byts / 1024;
            if(kb < 1024) {
                return String.format(Locale.US,"%.2f kb", kb);
            } else {
                double mb = byts / (1024 * 1024);
                if (mb < 1024) {
                    return String.format(Locale.US, "%.2f mb", mb);
                } else {
                    // 1024 * 1024 * 1024 is 1073741824, which still fits in an int.
                    double gb = byts / (1024 * 1024 * 1024);
                    return String.format(Locale.US, "%.2f gb", gb);
                }
            }
        } else {
            return String.format(Locale.US,"%.2f b", byts);
        }
    }
}
