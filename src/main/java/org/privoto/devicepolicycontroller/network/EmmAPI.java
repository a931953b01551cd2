/*
 * Declares the Retrofit calls the device makes to the management server: enrollment, registration,
 * content lists, device and app sync, logs, messages, unblock requests and lock or wipe
 * notifications. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. Paths starting with a slash resolve against the root of the base URL's host.
 * Request and response bodies are converted by whatever converters the Retrofit instance was built
 * with.
 */
package org.privoto.devicepolicycontroller.network;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.privoto.devicepolicycontroller.data.model.EnterpriseInfo;
import org.privoto.devicepolicycontroller.data.model.payload.AppUnblockPayload;
import org.privoto.devicepolicycontroller.data.model.payload.ApplicationInfoListPayload;
import org.privoto.devicepolicycontroller.data.model.payload.EmmDataPayload;
import org.privoto.devicepolicycontroller.data.model.payload.EnterpriseEnrollPayload;
import org.privoto.devicepolicycontroller.data.model.payload.EnterpriseIdPayload;
import org.privoto.devicepolicycontroller.data.model.payload.GetListPayload;
import org.privoto.devicepolicycontroller.data.model.payload.LogPayload;
import org.privoto.devicepolicycontroller.data.model.payload.MissingConfigPayload;
import org.privoto.devicepolicycontroller.data.model.payload.RegisterUserPayload;
import org.privoto.devicepolicycontroller.data.model.payload.UnknownDeviceLogsPayload;
import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.data.model.response.EnterpriseAppListResponse;
import org.privoto.devicepolicycontroller.data.model.response.EnterpriseEnrollResponse;
import org.privoto.devicepolicycontroller.data.model.response.EnterpriseFileListResponse;
import org.privoto.devicepolicycontroller.data.model.response.ImeiRequiredForEnroll;
import org.privoto.devicepolicycontroller.data.model.response.MessageListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface EmmAPI {
    @POST("/m/join_enterprise/confirm/")
    Call<EnterpriseEnrollResponse> enrollToEnterprise(@Body EnterpriseEnrollPayload enrollPayload);

    /**
     * Sends only the enterprise id payload and returns an ImeiRequiredForEnroll result.
     */
    @POST("/m/join_enterprise/imei_required/")
    Call<ImeiRequiredForEnroll> isImeiRequiredForEnroll(@Body EnterpriseIdPayload enterpriseIdPayload);

    /**
     * The app list, document list and message list calls all take the same GetListPayload, so any
     * change to that payload affects all three.
     */
    @POST("/m/get_private_apps/")
    Call<EnterpriseAppListResponse> getEnterpriseAppList(@Body GetListPayload getListPayload);

    @POST("/m/get_documents/")
    Call<EnterpriseFileListResponse> getEnterpriseFileList(@Body GetListPayload getListPayload);

    /**
     * The response is decoded into a plain string-to-string map rather than a model class, so
     * callers read its fields by key.
     */
    @POST("/m/register_device/")
    Call<Map<String, String>> registerNewDevice(@Body RegisterUserPayload registerUserPayload);

    /**
     * Takes a URL at call time instead of a fixed path, so the caller chooses the endpoint.
     * getEnterpiseDeviceInfo below works the same way and returns the same type.
     */
    @GET
    Call<EnterpriseInfo> getEnterpriseInfo(@Url String url);

    @GET
    Call<EnterpriseInfo> getEnterpiseDeviceInfo(@Url String url);

    /**
     * Returns the raw OkHttp ResponseBody, which the caller has to read and close itself.
     */
    @POST("/m/generate_auth_token/")
    Call<ResponseBody> getAuthToken(@Body EmmDataPayload dataPayload);

    /**
     * Takes an untyped map, so the keys and value types sent are whatever the caller puts in it.
     */
    @POST("/m/device_sync/")
    Call<DeviceInfoSyncResponse> syncDeviceInfo(@Body HashMap<String, Object> deviceInfo);

    /**
     * Call<Void> discards any response body, so success can only be judged from the response
     * status.
     */
    @POST("/m/device_apps/")
    Call<Void> uploadAppStatusList(@Body ApplicationInfoListPayload appListPayload);

    /**
     * Retrofit URL-encodes emmId and inserts it into the path, and the log payload goes in the
     * body.
     */
    @POST("/m/log/{emmId}/")
    Call<String> syncLogs(@Path("emmId") String emmId, @Body LogPayload logsPayload);

    @POST("/m/log/unregistered/device/")
    Call<Void> sendUnknownDeviceLogs(@Body UnknownDeviceLogsPayload unknownDeviceLogsPayload);

    /**
     * The body is a bare String, and how it is encoded depends on the converter registered with
     * Retrofit.
     */
    @POST("/m/update_sync_data/")
    Call<Void> syncData(@Body String syncPayload);

    @POST("/m/device_config_details/")
    Call<Void> reportMissingConfig(@Body MissingConfigPayload missingConfigPayload);

    @POST("/m/get_messages/")
    Call<MessageListResponse> getMessages(@Body GetListPayload getListPayload);

    @POST("/m/unblock_request/")
    Call<Void> requestUnblockApp(@Body AppUnblockPayload appUnblockPayload);

    @POST("/m/send_message/")
    Call<String> newMessage(@Body Map<String, String> message);

    /**
     * These four notifications have no body and no /m/ prefix, so the device id in the path is the
     * only data they send.
     */
    @POST("/notify_locking_device/{emmId}/")
    Call<Void> notifyPhoneLocked(@Path("emmId") String emmId);

    @POST("/notify_unlocking_device/{emmId}/")
    Call<Void> notifyPhoneUnlocked(@Path("emmId") String emmId);

    @POST("/notify_wiping_device/{emmId}/")
    Call<Void> notifyWipingDevice(@Path("emmId") String emmId);

    @POST("/notify_wiping_device_failed/{emmId}/")
    Call<Void> notifyWipingDeviceFailed(@Path("emmId") String emmId);
}
