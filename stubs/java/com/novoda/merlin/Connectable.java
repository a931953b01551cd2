// Stand-in for Merlin's Connectable (com.novoda:merlin, not served by any registry here): a
// callback run when the device gains a network connection.
package com.novoda.merlin;

public interface Connectable {
    void onConnect();
}
