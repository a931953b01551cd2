/*
 * Immutable value passed from SyncStatusViewModel to StatusFragment, holding the device name, the
 * mode text, the owner email and whether the email row is shown.
 */
package org.privoto.devicepolicycontroller.ui.sync;

class DeviceInfo {

    final String deviceName;
    final String deviceMode;
    final String ownerEmail;
    final boolean showOwnerEmail;

    DeviceInfo(String deviceName,
               String deviceMode,
               String ownerEmail,
               boolean showOwnerEmail) {
        this.deviceName = deviceName;
        this.deviceMode = deviceMode;
        this.ownerEmail = ownerEmail;
        this.showOwnerEmail = showOwnerEmail;
    }
}
