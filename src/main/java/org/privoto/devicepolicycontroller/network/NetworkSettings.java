/*
 * Shared network constants: the server host URL and the connection timeout.
 */
package org.privoto.devicepolicycontroller.network;

public interface NetworkSettings {

    int getConnectionTimeoutSeconds();

    String HOST_URL = "https://mdm-server.example";

}
