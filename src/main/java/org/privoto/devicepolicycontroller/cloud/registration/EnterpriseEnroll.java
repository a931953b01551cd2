/*
 * Runs device enrollment against the EMM server with asynchronous Retrofit calls: it fetches
 * enterprise details from a token URL, asks whether the enterprise requires an IMEI, and sends the
 * enroll payload. The IMEI flag from isIMEIRequired is kept in a field and checked later during
 * validation, so callers should run isIMEIRequired and setIMEI before enrollToEnterprise. Failed
 * responses go through ServerResponseHandler. When the handler can repair the cause, for example
 * by registering a missing user, the same request is sent again; otherwise the callback receives
 * an error message.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.data.model.EnterpriseInfo;
import org.privoto.devicepolicycontroller.data.model.payload.EnterpriseEnrollPayload;
import org.privoto.devicepolicycontroller.data.model.payload.EnterpriseIdPayload;
import org.privoto.devicepolicycontroller.data.model.response.EnterpriseEnrollResponse;
import org.privoto.devicepolicycontroller.data.model.response.ErrorResponse;
import org.privoto.devicepolicycontroller.data.model.response.ImeiRequiredForEnroll;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterpriseEnroll {

    private static final String TAG = EnterpriseEnroll.class.getSimpleName();

    private final MessageResourceProvider mResProvider;
    private final EmmAPI mEmmAPI;
    private final ServerResponseHandler mResponseHandler;

    static final String DEVICE_NAME = "device_name";
    static final String PHONE_NUMBER = "phone_number";
    static final String OWNER_NAME = "owner_name";
    static final String OWNER_EMAIL_ADDRESS = "owner_email_address";
    static final String ENTERPRISE_NAME = "enterprise_name";
    static final String ENTERPRISE_ID = "enterprise_id";

    private final UserManager mUserManager;
    /**
     * When non-null, replaces the UserManager emm ID in the enroll payload; it is set only through
     * setEmmId.
     */
    private String mTestEmmId = null;
    /**
     * Written by a successful isIMEIRequired response and read in validateEnterpriseEnrollPayload;
     * it stays false until such a response arrives.
     */
    private boolean mIsImeiRequired;
    /**
     * Sent as is in the enroll payload, and may be null if no IMEI was set.
     */
    private String mIMEI;

    @Inject
    public EnterpriseEnroll(MessageResourceProvider resProvider,
            ServerResponseHandler responseHandler,
            UserManager userManager,
            EmmAPI emmAPI) {
        mResProvider = resProvider;
        mResponseHandler = responseHandler;
        mEmmAPI = emmAPI;
        mUserManager = userManager;
    }

    /**
     * The result arrives later through the callback; this call changes no state of this object.
     */
    public void getDeviceEnterpiseInfoFromUrl(String enterpriseTokenUrl,
            EnterpriseEnrollCallback.EnterpriseInfoCallback callback) {
        mEmmAPI.getEnterpiseDeviceInfo(enterpriseTokenUrl)
                .enqueue(buildEnterpriseInfoRequestCallback(callback));
    }

    @VisibleForTesting
    Callback<EnterpriseInfo> buildEnterpriseInfoRequestCallback(
            final EnterpriseEnrollCallback.EnterpriseInfoCallback registrationCallback) {
        return new NetworkCallback<EnterpriseInfo>() {
            @Override
            public void onResponse(Call<EnterpriseInfo> call,
                    Response<EnterpriseInfo> response) {
                // Success needs both a 2xx status and a non-null body, so a successful response
                // with an empty body goes to the error branch.
                if (response.body() != null && response.isSuccessful()) {
                    registrationCallback.onSuccess(response.body());
                } else {
                    String errorBody;
                    String errorMessage;
                    try {
                        errorBody = super.parseErrorJSONString(response);
                        JSONObject errorJsonObject = new JSONObject(errorBody);
                        // Throws when the body is not a JSON object or has no status key, and the
                        // catch below turns that into the wrong-data message.
                        String errorCode = errorJsonObject.getString("status");

                        // Only link_has_expired, compared without regard to case, gets its own
                        // message; every other status gets the generic wrong-data text and is
                        // logged.
                        if (errorCode.equalsIgnoreCase("link_has_expired")) {
                            errorMessage = mResProvider.getMessage(R.string.link_expired_);
                        } else {
                            errorMessage = mResProvider.getMessage(
                                    R.string.server_error_wrong_data);
                            HyperLog.e(TAG, "Unknown error format: " + errorBody);
                        }
                    } catch (Exception e) {
                        HyperLog.e(TAG, "Failed parsing error body: " + e, e);
                        errorMessage = mResProvider.getMessage(
                                R.string.server_error_wrong_data);
                    }
                    registrationCallback.onError(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<EnterpriseInfo> call, Throwable t) {
                // Transport failures, such as no network, arrive in onFailure and always report
                // the generic connection error.
                String errorMessage = mResProvider.getMessage(R.string.connection_error);
                HyperLog.e(TAG, "Failed getting enterprise info:" + t.getMessage(), t);
                registrationCallback.onError(errorMessage);
            }
        };
    }

    /**
     * Stores the server's answer in mIsImeiRequired before onResult is called, so later validation
     * sees the same flag the caller was given. On an error response, handleError may register a
     * new user and then call this method again with the same arguments, which repeats the request.
     */
    public void isIMEIRequired(String enterpriseId, EnterpriseEnrollCallback.IMEIRequiredCallback callback) {
        mEmmAPI.isImeiRequiredForEnroll(new EnterpriseIdPayload(enterpriseId))
                .enqueue(new NetworkCallback<ImeiRequiredForEnroll>() {
                    @Override public void onResponse(Call<ImeiRequiredForEnroll> call,
                            Response<ImeiRequiredForEnroll> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            HyperLog.d(TAG,
                                    String.format("Imei required [%s] for ent id [%s]",
                                            response.body().isImeiRequired(), enterpriseId));

                            mIsImeiRequired = response.body().isImeiRequired();
                            callback.onResult(mIsImeiRequired);
                        } else {
                            String errorBody = super.parseErrorJSONString(response);
                            handleError(errorBody, new ServerResponseHandler.ResponseProcessingListener() {
                                @Override public void onCompleted() {
                                    isIMEIRequired(enterpriseId, callback);
                                }

                                // The message from the server or the handler is only logged; the
                                // caller always receives the generic connection error text.
                                @Override public void onFailed(String message) {
                                    callback.onError(
                                            mResProvider.getMessage(R.string.connection_error));

                                    HyperLog.e(TAG, "Error while checking if imei is required: "
                                            + message);
                                }
                            });

                            HyperLog.e(TAG, "Handling error response from checking if imei is required: "
                                    + super.toStringWithError(response));
                        }
                    }

                    @Override public void onFailure(Call<ImeiRequiredForEnroll> call, Throwable t) {
                        HyperLog.e(TAG, "Failed checking if imei required: " + t.getMessage(), t);
                        callback.onError(mResProvider.getMessage(R.string.connection_error));
                    }
                });
    }

    /**
     * Validation runs first and synchronously. An InvalidEnterpriseInfo becomes an onError call
     * with its localized message, and no request is sent for incomplete info.
     */
    public void enrollToEnterprise(EnterpriseInfo enterpriseInfo,
            EnterpriseEnrollCallback.EnrollCallback enrollCallback) {
        try {
            validateEnterpriseEnrollPayload(enterpriseInfo);
            sendRequest(enterpriseInfo, enrollCallback);
        } catch (InvalidEnterpriseInfo e) {
            enrollCallback.onError(e.getMessage());
        }
    }

    /**
     * Checks the device name, then the phone number, then the IMEI set through setIMEI, the last
     * one only when the server said an IMEI is required. The first missing value decides the
     * message, and when mIsImeiRequired is false a null IMEI passes.
     */
    @VisibleForTesting
    void validateEnterpriseEnrollPayload(EnterpriseInfo enterpriseInfo)
            throws InvalidEnterpriseInfo {
        if (enterpriseInfo.getDeviceName() == null || enterpriseInfo.getDeviceName().isEmpty()) {
            throw new InvalidEnterpriseInfo(
                    mResProvider.getMessage(R.string.registration_error_device_name_missing));
        }
        if (enterpriseInfo.getPhoneNumber() == null || enterpriseInfo.getPhoneNumber().isEmpty()) {
            throw new InvalidEnterpriseInfo(
                    mResProvider.getMessage(R.string.registration_error_phone_num_missing));
        }
        //validate emm id
        //not implemented yet
        if (mIsImeiRequired) {
            if (CommonUtil.isEmpty(mIMEI)) {
                throw new InvalidEnterpriseInfo(
                        mResProvider.getMessage(R.string.registration_error_imei_missing));
            }
        }
    }

    /**
     * A null emm ID is only logged. The payload is still built and sent with it, unless setEmmId
     * has supplied a test value.
     */
    @VisibleForTesting
    void sendRequest(EnterpriseInfo enterpriseInfo, EnterpriseEnrollCallback.EnrollCallback enrollCallback) {
        if (mUserManager.getEmmID() == null) {
            HyperLog.e(TAG, "Null emm ID");
        }
        final EnterpriseEnrollPayload enterpriseEnrollPayload =
                new EnterpriseEnrollPayload(enterpriseInfo,
                        mTestEmmId == null ? mUserManager.getEmmID() : mTestEmmId,
                        mIMEI);
        HyperLog.d(TAG, String.format("Enroll request with payload [%s].",
                enterpriseEnrollPayload.toString()));

        mEmmAPI.enrollToEnterprise(enterpriseEnrollPayload)
                .enqueue(buildEnrollEnterpriseRequestCallback(enterpriseInfo, enrollCallback));
    }

    @VisibleForTesting
    Callback<EnterpriseEnrollResponse> buildEnrollEnterpriseRequestCallback(
            final EnterpriseInfo enterpriseInfo,
            final EnterpriseEnrollCallback.EnrollCallback enrollCallback) {
        return new NetworkCallback<EnterpriseEnrollResponse>() {
            @Override
            public void onResponse(Call<EnterpriseEnrollResponse> call,
                    Response<EnterpriseEnrollResponse> response) {
                // The enrolled flag is set through UserManager before the auth token goes to the
                // callback, so code run from onSuccess already sees the user as enrolled.
                if (response.isSuccessful() && response.body() != null) {
                    mUserManager.setUserEnrolled(true);
                    enrollCallback.onSuccess(response.body().getAuthToken());
                } else {
                    String errorBody = super.parseErrorJSONString(response);
                    // A handled error, such as emm_not_found followed by a successful
                    // registration, starts again from enrollToEnterprise, so validation runs again
                    // with the current IMEI state before the request is resent.
                    handleError(errorBody, new ServerResponseHandler.ResponseProcessingListener() {
                        @Override
                        public void onCompleted() {
                            enrollToEnterprise(enterpriseInfo, enrollCallback);
                        }

                        @Override
                        public void onFailed(String message) {
                            enrollCallback.onError(message);
                        }
                    });
                    HyperLog.e(TAG, "Handling error response from enrolling to enterprise: " + super.toStringWithError(response));
                }
            }

            @Override
            public void onFailure(Call<EnterpriseEnrollResponse> call, Throwable t) {
                HyperLog.e(TAG, "Failed enrolling to enterprise: " + t.getMessage(), t);
                enrollCallback.onError(mResProvider.getMessage(R.string.connection_error));
            }
        };
    }

    /**
     * Parses a body that may be null or empty into a normalized ErrorResponse. Statuses the
     * handler cannot process go straight to onFailed with the parsed message; for example, a null
     * body gives no_error_data and its localized text.
     */
    @VisibleForTesting
    void handleError(@Nullable String errorBody, ServerResponseHandler.ResponseProcessingListener listener) {
        ErrorResponse errorResponse = mResponseHandler.parseError(errorBody);
        if (mResponseHandler.canProcessError(errorResponse)) {
            mResponseHandler.proccessError(errorResponse, listener);
        } else {
            listener.onFailed(errorResponse.getMessage());
        }
    }

    /**
     * Test hook: a non-null id replaces the UserManager emm ID in later enroll payloads, and
     * passing null brings back the UserManager value.
     */
    @VisibleForTesting
    void setEmmId(String id) {
        mTestEmmId = id;
    }

    /**
     * Must be called before enrollToEnterprise when the enterprise requires an IMEI, or validation
     * fails with the missing-IMEI message.
     */
    public void setIMEI(String imei) {
        this.mIMEI = imei;
    }
}
