package org.privoto.devicepolicycontroller.cloud.sync.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.DeviceSettings;
import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.joda.time.DateTime;

/**
 * <p>
 * Implementation of {@link ResponseProcessor} that handles the processing
 * of most simple values that come from generic DeviceInfo Sync call.
 * The logic for changing settings is:
 * <ol>
 * <li>Set uninstall allowed if present</li>
 * <li>Set GPS accuracy and sampling interval, each if present</li>
 * <li>Set WorkTimeStart and WorkTimeEnd if both are present</li>
 * <li>Set VPN service allowed if present</li>
 * </ol>
 * </p>
 *
 */
public class SettingsProcessor implements ResponseProcessor {

    private static final String TAG = "SettingsProcessor";

    /**
     * {@link DeviceAdministration} that is a single point of access for managing device
     * security policies and settings
     */
    private final DeviceAdministration mDeviceAdmin;

    /**
     * <p>
     * Constructor for injecting dependencies and saving them in local fields for later use
     * </p>
     *
     */
    @Inject
    public SettingsProcessor(DeviceAdministration deviceAdmin) {
        mDeviceAdmin = deviceAdmin;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        // The builder starts from the current settings, so any value missing from the response
        // keeps its present value.
        DeviceSettings.Builder settings = mDeviceAdmin.getDeviceSettings().builder();
        // Handlers only fill the builder; nothing reaches the device until the single update after
        // all four have run.
        handleUninstallBlock(response, settings);
        handleLocationSettings(response, settings);
        handleWorkTimeSettings(response, settings);
        handleVPNServiceSettings(response, settings);

        // we go through device admin to apply changes
        mDeviceAdmin.updateDeviceSettings(settings.build());
    }

    /**
     * <p>
     * Handler for putting found uninstall block in the settings. Basically we check if it is
     * present and if it is, we write it
     * </p>
     *
     * @param response
     *         Sync Response with info
     * @param builder
     *         Builder for {@link org.privoto.devicepolicycontroller.data.model
     *         .DeviceSettings}
     *         available through {@link #mDeviceAdmin}
     */
    private void handleUninstallBlock(DeviceInfoSyncResponse response,
            DeviceSettings.Builder builder) {
        if (response.getUninstallAllowed() != null) {
            builder.setUninstallAllowed(response.getUninstallAllowed());
        }
    }

    /**
     * <p>
     * Handler for placing location related settings from the sync response like GPS sampling
     * interval and GPS accuracy
     * </p>
     *
     * @param response
     *         Sync Response with info
     * @param builder
     *         Builder for {@link org.privoto.devicepolicycontroller.data.model
     *         .DeviceSettings}
     *         available through {@link #mDeviceAdmin}
     */
    private void handleLocationSettings(DeviceInfoSyncResponse response,
            DeviceSettings.Builder builder) {
        // -1 marks a value absent from the response
        int accuracy = response.getGpsAccuracy() != null ? response.getGpsAccuracy() :
                -1;
        // A response value of -1 cannot be told apart from an absent one, so it is skipped too.
        int samplingInterval = response.getGpsSamplingInterval() != null ?
                response.getGpsSamplingInterval() :
                -1;

        if (samplingInterval != -1) {
            builder.setGpsSamplingInterval(samplingInterval);
        }

        if (accuracy != -1) {
            builder.setGpsAccuracy(accuracy);
        }
    }

    /**
     * <p>
     * Handler to handle the work time settings. Basically we need to make sure
     * both start and end match the expected format and we
     * need to make sure both are present so we can just set their millis
     * </p>
     *
     * @param response
     *         Sync Response with info
     * @param builder
     *         Builder for {@link org.privoto.devicepolicycontroller.data.model
     *         .DeviceSettings}
     *         available through {@link #mDeviceAdmin}
     */
    private void handleWorkTimeSettings(DeviceInfoSyncResponse response,
            DeviceSettings.Builder builder) {
        // kk reads hours 1 to 24. With no date fields the parsed time falls on the epoch day in
        // the default time zone, so the stored millis are an offset from that midnight shifted by
        // the zone, e.g. "08:30:00" in a UTC zone gives 30600000.
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss");

        // Start and end are set only as a pair; if just one is present, neither is changed.
        if (!CommonUtil.isEmpty(response.getWorkingTimeStart())
                && !CommonUtil.isEmpty(response.getWorkingTimeEnd())) {

            try {
                DateTime workTimeStart = new DateTime(sdf.parse(response.getWorkingTimeStart()));
                DateTime workTimeEnd = new DateTime(sdf.parse(response.getWorkingTimeEnd()));
                // Reached only when both strings parsed, so a bad value in either leaves both old
                // values in place.
                builder
                        .setWorkTimeStart(workTimeStart.getMillis())
                        .setWorkTimeEnd(workTimeEnd.getMillis());
            } catch (ParseException e) {
                HyperLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * <p>
     * Handle the status of the work of the VPN App
     * <p>
     * </p>
     *
     * @param response
     *         Sync Response with info
     * @param builder
     *         Builder for {@link org.privoto.devicepolicycontroller.data.model
     *         .DeviceSettings}
     *         available through {@link #mDeviceAdmin}
     */
    private void handleVPNServiceSettings(DeviceInfoSyncResponse response,
            DeviceSettings.Builder builder) {
        if (response.getVPNEnabled() != null) {
            try {
                // Any error from the setter is logged and swallowed so the settings collected so
                // far are still applied.
                builder.setVPNServiceAllowed(response.getVPNEnabled());
            } catch (Exception e) {
                HyperLog.e(TAG, e.getMessage(), e);
            }
        }
    }
}
