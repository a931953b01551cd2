/*
 * Contract for the component that holds the device settings and tracks the device configurations
 * the app still lacks. Callers read and update settings, register listeners for new settings, and
 * query, request, set up or report missing configurations.
 */
package org.privoto.devicepolicycontroller.service.administration;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.DeviceSettings;

public interface DeviceAdministration {

    public void finishProvisionFlowIfNeeded();

    public DeviceSettings getDeviceSettings();

    public void updateDeviceSettings(DeviceSettings deviceSettings) ;

    public void addSettingsChangedListener(SettingsChangedListener listener);

    public void removeSettingsChangedListener(SettingsChangedListener listener);

    public void trySetupMissingConfigurations();

    boolean isDeviceOwnerActive();

    List<DeviceConfiguration> getMissingConfigurations();

    boolean isConfigurationMissing(DeviceConfiguration deviceConfiguration);

    void requestConfigurationAccess(DeviceConfiguration deviceConfiguration);

    void reportMissingConfiguration();

    /**
     * Listeners are added through addSettingsChangedListener and removed through
     * removeSettingsChangedListener.
     */
    public interface SettingsChangedListener {
        public void onNewDeviceSettings(DeviceSettings deviceSettings);
    }
}
