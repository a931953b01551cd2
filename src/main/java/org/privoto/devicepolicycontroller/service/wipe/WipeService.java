package org.privoto.devicepolicycontroller.service.wipe;

/**
 * Remote wipe of the device.
 */
public interface WipeService {
    /**
     * Erases the device's data; the method may return before the wipe begins.
     */
    void wipeDevice();
}
