/*
 * Tells whether this app is the device owner.
 */
package org.privoto.devicepolicycontroller.service.administration;

public interface DeviceOwner {
    boolean isDeviceOwnerActive();
}
