/*
 * Fetches an enrollment token for this device from the EMM server and hands it to
 * EnsureEnvironmentHandler, which starts the on-device steps. The JSON reply carries auth_token
 * and user_id, and both are stored in the injected SharedPreferences with a configured flag before
 * the token is passed on. Each error path ends in a single onProvisionFailure call; success is
 * reported later by the account step, not here.
 */
package org.privoto.devicepolicycontroller.service.administration.provision;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.model.payload.EmmDataPayload;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserHandler {
  private static final String TAG = AddUserHandler.class.getSimpleName();
  private static final String KEY_AUTH_TOKEN = "auth_token";
  private static final String KEY_USER_ID = "user_id";

  private ProvisionProcessListener processListener;

  @Inject
  EmmAPI emmAPI;

  @Inject
  SharedPreferences sharedPreferences;

  @Inject
  UserManager userManager;

  /**
   * Injection runs first, so emmAPI, sharedPreferences and userManager are set as soon as the
   * constructor returns.
   */
  public AddUserHandler(ProvisionProcessListener processListener) {
    App.getAppComponent(App.getInstance()).inject(this);
    this.processListener = processListener;
  }

  public void addUser() {
    processListener.onProvisionProgressUpdate("Adding new user account");

    // Without an EMM id there is nothing to request a token for, so the flow stops here and no
    // network call is made.
    if (userManager.getEmmID() == null) {
      processListener.onProvisionFailure(
          "Device not registered on the server. Please try again.");
      return;
    }

    // Retrofit enqueue runs the request asynchronously; addUser returns at once and the listener
    // hears back only from these callbacks.
    emmAPI.getAuthToken(new EmmDataPayload(userManager.getEmmID())).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String errorMessage = null;

        if (response.isSuccessful()) {
          try {
            // Any exception from reading or parsing, including a missing auth_token key, lands in
            // the catch below and becomes the generic failure message.
            String responseBody = response.body().source().readUtf8();
            JSONObject json = new JSONObject(responseBody);

            // Runs before the token is read; a JSONException inside it, such as a missing user_id,
            // is only logged there and does not stop the flow.
            setConfigurationData(json);
            String afwEnrollToken = json.getString(KEY_AUTH_TOKEN);

            new EnsureEnvironmentHandler(afwEnrollToken, processListener)
                .ensureWorkingEnvironment();

          } catch (Exception e) {
            HyperLog.e(TAG, e.getMessage(), e);
            errorMessage = "Failed retrieving EMM token from the server. Please try again.";
          }
        } else {
          errorMessage = "Failed retrieving EMM token from the server. Please try again.";

          // The server's "message" field is read only for the log; the user still gets the fixed
          // message set above.
          try {
            String errorMsg = response.errorBody().source().readUtf8();
            JSONObject errorJson = new JSONObject(errorMsg);

            errorMsg = errorJson.getString("message");
            HyperLog.e(TAG, "Failed fetching emm token from the server: " + errorMsg);
          } catch (Exception ex) {
            HyperLog.e(TAG, "Failed fetching and parsing emm token from the server: " +
                ex.getMessage(), ex);
          }
        }

        // Stays null only when the token was handed on, so each response reports failure at most
        // once.
        if (errorMessage != null) {
          processListener.onProvisionFailure(errorMessage);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        HyperLog.e(TAG, "Failed retrieving EMM token: " + t.getMessage(), t);
        processListener.onProvisionFailure(
            "Failed retrieving EMM token from the server. Please try again.");
      }
    });
  }

  @SuppressLint("ApplySharedPref")
  private void setConfigurationData(JSONObject json) {
    try {
      String authToken = json.getString(KEY_AUTH_TOKEN);
      String userID = json.getString(KEY_USER_ID);

      SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

      sharedPreferencesEditor.putString(KEY_AUTH_TOKEN, authToken);
      sharedPreferencesEditor.putString(KEY_USER_ID, userID);

      sharedPreferencesEditor.putBoolean("configured", true);
      sharedPreferencesEditor.commit();
    } catch (JSONException ex) {
      HyperLog.e(TAG, "Failed reading configuration data for adding new user: " + ex, ex);
    }
  }
}
