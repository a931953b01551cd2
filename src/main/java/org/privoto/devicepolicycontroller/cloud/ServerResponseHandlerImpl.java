/*
 * Passes a device sync response to every injected ResponseProcessor in list order, and turns
 * server error bodies into ErrorResponse objects whose status and message are both non-empty. The
 * only error status it handles is emm_not_found, which starts a new user registration through
 * UserManager; the caller's listener is told how that registration ends. The failure texts given
 * to listeners come from MessageResourceProvider.
 */
package org.privoto.devicepolicycontroller.cloud;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResponseProcessor;
import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.data.model.response.ErrorResponse;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class ServerResponseHandlerImpl implements ServerResponseHandler {

    private final MessageResourceProvider mMessageProvider;
    /**
     * Processors run in the order of the injected list, and each one receives the same response
     * object.
     */
    private final List<ResponseProcessor> mResponseProcessors;
    private final UserManager mUserManager;
    private static final String TAG = ServerResponseHandlerImpl.class.getSimpleName();

    @Inject
    public ServerResponseHandlerImpl(
            @Named("serverResponseProcessorList") List<ResponseProcessor> responseProcessors,
            MessageResourceProvider messageProvider,
            UserManager userManager) {
        mMessageProvider = messageProvider;
        mResponseProcessors = responseProcessors;
        mUserManager = userManager;
    }


    /**
     * A null response skips all processors and reports invalid data. A non-null response is
     * processed synchronously before onCompleted fires, so the listener hears of completion only
     * after every processor has returned. A null listener is accepted in both branches.
     */
    @Override
    public void proccessResponse(DeviceInfoSyncResponse response,
            ResponseProcessingListener listener) {
        if (response != null) {
            handleResponse(response);
            if (listener != null) {
                listener.onCompleted();
            }
        } else if (listener != null) {
            listener.onFailed(mMessageProvider.getMessage(
                    R.string.server_response_error_invalid_data));
        }
    }

    private void handleResponse(DeviceInfoSyncResponse response) {
        for (ResponseProcessor processor : mResponseProcessors) {
            processor.processResponse(response);
        }
    }

    /**
     * Always returns a non-null ErrorResponse with non-empty status and message, which the status
     * switches below depend on. For example, a body with status emm_not_found and no message keeps
     * its status and gets the localized unknown-error text; a body with only a message becomes
     * unknown_error with that message.
     */
    @Override
    public ErrorResponse parseError(@Nullable String errorStr) {
        if (errorStr == null || errorStr.isEmpty()) {
            Log.e(TAG, "Failed to parse server error - no error body found.");
            return new ErrorResponse(ERROR_NO_ERROR_DATA,
                    mMessageProvider.getMessage(R.string.server_error_no_error_data));
        } else {
            ErrorResponse errorResponse;

            try {
                Gson gson = new Gson();
                errorResponse = gson.fromJson(errorStr, ErrorResponse.class);
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse server error - invalid error json format: " + errorStr);
                return new ErrorResponse(ERROR_INVALID_ERROR_DATA,
                        mMessageProvider.getMessage(R.string.server_error_invalid_error_data));
            }
            //If for some reason server send us invalid error json, the gson will set errorResponse
            // to null.
            if (errorResponse == null) {
                errorResponse = new ErrorResponse(ERROR_UNKNOWN_ERROR,
                        mMessageProvider.getMessage(R.string.error_unknown));
            }
            // Each missing field is replaced on its own, and the field the server did send is
            // kept.
            if (errorResponse.getStatus() == null || errorResponse.getStatus().isEmpty()) {
                errorResponse = new ErrorResponse(ERROR_UNKNOWN_ERROR,
                        errorResponse.getMessage());
            }
            if (errorResponse.getMessage() == null || errorResponse.getMessage().isEmpty()) {
                errorResponse = new ErrorResponse(
                        errorResponse.getStatus(),
                        mMessageProvider.getMessage(R.string.error_unknown));
            }
            return errorResponse;
        }
    }

    /**
     * A switch on a null status throws NullPointerException, so the argument should come from
     * parseError, which never leaves the status null.
     */
    @Override
    public boolean canProcessError(ErrorResponse errorResponse) {
        switch (errorResponse.getStatus()) {
            case ERROR_EMM_NOT_FOUND:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void proccessError(ErrorResponse errorResponse,
            ResponseProcessingListener listener) {
        // Any status other than emm_not_found does nothing and the listener is never called, so
        // callers must check canProcessError first.
        switch (errorResponse.getStatus()) {
            case ERROR_EMM_NOT_FOUND:
                processEmmNotFound(listener);
                break;
        }
    }

    /**
     * On failure the server's own error message is dropped and the user_not_registered text is
     * sent instead.
     */
    private void processEmmNotFound(ResponseProcessingListener listener) {
        HyperLog.d(TAG, "Processing emm not found response.");
        mUserManager.registerNewUser(new UserManager.UserRegistrationListener() {
            @Override
            public void onCompleted() {
                if (listener != null) {
                    listener.onCompleted();
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed(mMessageProvider.getMessage(R.string.user_not_registered));
                }
            }
        });
    }
}
