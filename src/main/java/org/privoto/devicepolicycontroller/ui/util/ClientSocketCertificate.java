package org.privoto.devicepolicycontroller.ui.util;

import okhttp3.ConnectionSpec;
import okhttp3.TlsVersion;

/**
 * The only connection spec the app's HTTP client accepts: TLS 1.3 or 1.2 with the modern cipher
 * suites. Cleartext is not allowed, and the server certificate is checked against the platform
 * trust store.
 */
public class ClientSocketCertificate {

    public static ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2)
            .build();
}
