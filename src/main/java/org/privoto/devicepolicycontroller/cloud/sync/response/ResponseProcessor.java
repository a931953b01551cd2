package org.privoto.devicepolicycontroller.cloud.sync.response;

import java.text.SimpleDateFormat;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;

/**
 * <p>
 * Interface for all processors that handle a sync response accordingly.
 * An example case is writing values that the server provided to the device
 * </p>
 *
 */
public interface ResponseProcessor {

    /**
     * <p>
     * This is the default format used by the backend.
     * It is used for the reset sync date
     * </p>
     */
    SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * <p>
     * Method that processes the response of the sync call.
     * </p>
     *
     * @param response
     *         Sync response
     */
    void processResponse(DeviceInfoSyncResponse response);
}
