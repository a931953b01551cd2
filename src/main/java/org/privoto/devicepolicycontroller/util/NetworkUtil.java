package org.privoto.devicepolicycontroller.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    public static final int NO_CONNECTION = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    private NetworkUtil() {
    }

    /**
     * Returns 0 when no network is connected, 1 for Wi-Fi and 2 for mobile data. Any other kind of
     * network counts as no connection.
     */
    public static int getActiveInternetConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; that is treated as offline instead of throwing.
        if (cm == null) {
            return NO_CONNECTION;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Both checks are needed: a network can be active while it is still connecting.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return NO_CONNECTION;
        }
        // Callers only ever see the three constants above, whatever the platform type was.
        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                return NO_CONNECTION;
        }
    }
}
