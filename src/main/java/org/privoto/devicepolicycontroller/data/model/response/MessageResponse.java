/*
 * Represents one chat message or the outcome of a message request. The static factories fix
 * isSuccess and attach an optional JSONObject or an error string. The fields text, date and dir
 * have no setters here and stay null unless filled reflectively, as Gson does by matching field
 * names. getErrorMessage picks the best available error text.
 */
package org.privoto.devicepolicycontroller.data.model.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse {
    private static final String TAG  = MessageResponse.class.getSimpleName();
    /**
     * The pattern gives a 12-hour clock with an AM/PM marker, and the locale is taken once, when
     * the class loads.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());

    @Nullable
    private final JSONObject response;
    private final boolean isSuccess;

    @Nullable
    private String errorMsg;
    private String text;

    public String getDate() {
        return date;
    }

    private String date;
    private MessageDirection dir;

    public static MessageResponse messageRequestFailed(@Nullable JSONObject jsonObject){
        return new MessageResponse(false, jsonObject);
    }

    /**
     * Passes a null JSONObject, so getErrorMessage returns this string whenever it is non-empty.
     */
    public static MessageResponse messageRequestFailed(String errorMsg){
        MessageResponse response = new MessageResponse(false, null);
        response.errorMsg = errorMsg;
        return response;
    }

    public static MessageResponse messageRequestSucceeded(@Nullable JSONObject jsonObject) {
        return new MessageResponse(true, jsonObject);
    }

    public static MessageResponse messageRequestSucceeded() {
        return messageRequestSucceeded(null);
    }

    private MessageResponse(boolean isSuccess, @Nullable JSONObject jsonObject) {
        this.isSuccess = isSuccess;
        response = jsonObject;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Nullable
    public JSONObject getResponse() {
        return response;
    }

    /**
     * A non-empty errorMsg wins; otherwise the "message" key of response is used; otherwise the
     * result is "". For example, errorMsg "" with response {"message":"Timeout"} returns
     * "Timeout". A JSONException is logged and also ends in "".
     */
    public String getErrorMessage(){
        if (errorMsg!= null && !errorMsg.isEmpty()){
            return errorMsg;
        } else if (response != null && response.has("message")) {
            try {
                return response.getString("message");
            } catch (JSONException e) {
                HyperLog.e(TAG, e.getMessage(), e);
            }
        }

        return "";
    }

    public String getText() {
        return text;
    }

    public MessageDirection getDir() {
        return dir;
    }

    public enum MessageDirection {
        /**
         * Gson maps the JSON values "i" and "o" to these constants.
         */
        @SerializedName("i")
        USER_MESSAGE,
        @SerializedName("o")
        ADMIN_MESSAGE
    }
}
