/*
 * Estimates how many bytes an upload can carry before the connection timeout runs out, based on
 * the device's active network. getMaxUploadPackageSizeB looks up the active network through the
 * system connectivity service. It maps the network type, and for mobile its subtype, to a fixed
 * speed in kbps, and calculatePackageSize turns that speed into bytes. The same thirty-second
 * timeout constant feeds both that size and getConnectionTimeoutSeconds, so the two stay in step.
 * No state is kept between calls, and each call reads the network again.
 */
package org.privoto.devicepolicycontroller.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import javax.inject.Inject;

public class BandwithResolverImpl implements BandwithResolver, NetworkSettings {

    /**
     * Shared by the size formula and getConnectionTimeoutSeconds, so every size scales with it: at
     * 60 seconds the Wi-Fi size would double from 7,680,000 to 15,360,000 bytes.
     */
    private static final int CONNECTION_TIME_OUT_SECONDS = 30;

    private final Context context;

    @Inject
    public BandwithResolverImpl(Context context) {
        this.context = context;
    }

    @Override
    public long getMaxUploadPackageSizeB() {
        // This is null when there is no connectivity service or no active network, and that case
        // gets the Wi-Fi size of 7,680,000 bytes rather than a small one.
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null) {
            // no connection
            return defaultWifiSize();
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return defaultWifiSize();
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Each mobile subtype maps to a fixed kbps figure. For example, GPRS at 20 kbps gives
            // 20 * 1024 * 30 / 8 = 76,800 bytes.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return calculatePackageSize(20);
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return calculatePackageSize(60);
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return calculatePackageSize(1200);
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return calculatePackageSize(2);
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return calculatePackageSize(250);
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return calculatePackageSize(300);
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return calculatePackageSize(3000);
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return calculatePackageSize(5000);
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return calculatePackageSize(310);
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return calculatePackageSize(5);
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return calculatePackageSize(1000);
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return calculatePackageSize(5500);
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return calculatePackageSize(400);
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return calculatePackageSize(4000);
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // Any subtype not listed above, as well as NETWORK_TYPE_UNKNOWN, falls back to 100
                // kbps, which is 384,000 bytes.
                default:
                    return calculatePackageSize(100);
            }
        }
        // Reached for connected networks that are neither Wi-Fi nor mobile, which also get the 100
        // kbps figure of 384,000 bytes.
        return calculatePackageSize(100);
    }

    /**
     * Used both for Wi-Fi and when no network is active: 2000 kbps gives 2000 * 1024 * 30 / 8 =
     * 7,680,000 bytes.
     */
    private long defaultWifiSize() {
        return calculatePackageSize(2000);
    }

    /**
     * The X kbit transfer speed 10 means that data in 1 seconds is transferred to 10000 bits.
     * N connection times out in CONNECTION_TIME_OUT_SECONDS then max package size for upload is
     * calculated with the formula: x :8 bits/byte = x * CONNECTION_TIME_OUT_SECONDS/ 8 bytes
     *
     * @param kbps transfer speed in kbps
     * @return max upload package size in bytes
     */
    private long calculatePackageSize(int kbps) {
        // The product is computed in int before widening to long, so kbps must not exceed 69,905
        // or it overflows. With 1024 per kbit, LTE's 5500 becomes 5500 * 1024 * 30 / 8 =
        // 21,120,000 bytes, and integer division drops any remainder.
        return kbps * 1024 * CONNECTION_TIME_OUT_SECONDS / Byte.SIZE;
    }

    /**
     * Looks up the connectivity service through the injected Context and returns its active
     * network. It returns null when either the service or the active network is unavailable.
     */
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Satisfies NetworkSettings with the same constant the size estimate assumes, so a timeout
     * configured from it matches that upload window.
     */
    @Override
    public int getConnectionTimeoutSeconds() {
        return CONNECTION_TIME_OUT_SECONDS;
    }
}
