/*
 * Contract for turning a device sync response or a server error body into actions, with the
 * outcome reported through ResponseProcessingListener. Callers parse an error body with parseError
 * and check canProcessError before they call proccessError; for any other error they report the
 * parsed message themselves.
 */
package org.privoto.devicepolicycontroller.cloud;

import androidx.annotation.Nullable;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.data.model.response.ErrorResponse;

public interface ServerResponseHandler {

    String KEY_DO_POLICY = "do_mode_policy";
    /**
     * Error status values compared with ErrorResponse.getStatus(). The implementation acts only on
     * ERROR_EMM_NOT_FOUND, and parseError assigns the invalid, no-data and unknown values itself
     * when a body cannot be used.
     */
    String ERROR_EMM_NOT_FOUND = "emm_not_found";
    String ERROR_INVALID_ERROR_DATA = "invalid_error_data";
    String ERROR_NO_ERROR_DATA = "no_error_data";
    String ERROR_UNKNOWN_ERROR = "unknown_error";
    String ERROR_DEVICE_ALREADY_ENROLLED = "device_enrolled_with_another_enterprise";

    String BLOCK_MODE_WIFI = "wifi_blocking_mode";
    String BLOCK_MODE_MOBILE = "mobile_blocking_mode";
    String BLOCK_MODE_BOTH = "both_blocking_mode";

    void proccessResponse(final DeviceInfoSyncResponse response,
            ResponseProcessingListener listener);

    ErrorResponse parseError(@Nullable String errorStr);

    boolean canProcessError(ErrorResponse errorResponse);

    void proccessError(ErrorResponse errorResponse, ResponseProcessingListener listener);

    interface ResponseProcessingListener {

        void onCompleted();

        void onFailed(String message);
    }
}
