/*
 * Items a device must have granted or enabled; the declaration order is the order of the missing
 * list and of the names sent to the server.
 */
package org.privoto.devicepolicycontroller.service.administration;

public enum  DeviceConfiguration {
    PHONE_STATE_ACCESS,
    GPS_ACCESS,
    GPS_PROVIDER_ENABLED,
    USER_MONITOR_PERMISSION,
    SCREEN_OVERLAY_PERMISSION,
    ADMIN_ACCESS,
    INTERNET_BLOCK_PERMISSION,
    DATA_USAGE_ACCESS
}
