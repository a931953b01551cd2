/*
 * Normalizes an enterprise token URI into an https URL whose path ends in a json segment. A path
 * such as a/b gets a final json segment unless it already contains json in any case, and an http
 * scheme is changed to https.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

import android.net.Uri;

public final class EnterpriseInfoURLParser {

    public static String parseUrl(Uri uri) {
        if (uri.getPath() != null && !uri.getPath().toLowerCase().contains("json")) {
            uri = uri.buildUpon().appendPath("json").build();
        }

        if (uri.getScheme() != null
                && !uri.getScheme().toLowerCase().equals("https")) {
            uri = uri.buildUpon().scheme("https").build();
        }
        return uri.toString();
    }
}
