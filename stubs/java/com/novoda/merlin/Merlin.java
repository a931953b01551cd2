// Stand-in for Merlin (com.novoda:merlin, not served by any registry here): a small working
// replacement that reports connect and disconnect events from Android's ConnectivityManager
// network callbacks. Only the members the app calls are here.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Merlin {

    private final ConnectivityManager connectivityManager;
    private final List<Connectable> connectables = new CopyOnWriteArrayList<>();
    private final List<Disconnectable> disconnectables = new CopyOnWriteArrayList<>();
    private ConnectivityManager.NetworkCallback networkCallback;

    private Merlin(Context context) {
        this.connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void registerConnectable(Connectable connectable) {
        connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        disconnectables.add(disconnectable);
    }

    /**
     * Starts listening for network changes. Callbacks run on the ConnectivityManager's thread.
     */
    public void bind() {
        if (connectivityManager == null || networkCallback != null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                for (Connectable connectable : connectables) {
                    connectable.onConnect();
                }
            }

            @Override
            public void onLost(Network network) {
                // Losing one network is a disconnect only when no other network is left.
                NetworkInfo active = connectivityManager.getActiveNetworkInfo();
                if (active == null || !active.isConnected()) {
                    for (Disconnectable disconnectable : disconnectables) {
                        disconnectable.onDisconnect();
                    }
                }
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    public void unbind() {
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
        connectables.clear();
        disconnectables.clear();
    }

    /**
     * Callbacks that were never registered do nothing, so both kinds are always on.
     */
    public static class Builder {

        public Builder withConnectableCallbacks() {
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context.getApplicationContext());
        }
    }
}
