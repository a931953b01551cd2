// Stand-in for Merlin's Disconnectable (com.novoda:merlin, not served by any registry here): a
// callback run when the device loses its last network connection.
package com.novoda.merlin;

public interface Disconnectable {
    void onDisconnect();
}
