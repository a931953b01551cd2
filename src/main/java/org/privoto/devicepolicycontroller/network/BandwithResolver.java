/*
 * Supplies the largest upload size, in bytes, that suits the current connection.
 */
package org.privoto.devicepolicycontroller.network;

public interface BandwithResolver {
    long getMaxUploadPackageSizeB();
}
