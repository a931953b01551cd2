package org.privoto.devicepolicycontroller.ui.util;

import okhttp3.ConnectionSpec;

/**
 * The only connection spec the app's HTTP client accepts: OkHttp's MODERN_TLS. Cleartext is not
 * allowed, and the server certificate is checked against the platform trust store.
 */
public class ClientSocketCertificate {

    /**
     * Replacing this spec changes which TLS versions and cipher suites connections may negotiate.
     */
    public static ConnectionSpec spec = ConnectionSpec.MODERN_TLS;
}
