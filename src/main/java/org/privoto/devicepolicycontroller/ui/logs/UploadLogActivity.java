package org.privoto.devicepolicycontroller.ui.logs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.LogSync;
import org.privoto.devicepolicycontroller.data.model.payload.UnknownDeviceLogsPayload;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.ui.base.BaseActivity;
import org.privoto.devicepolicycontroller.util.hyperlog.DeviceLogModel;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends the stored device logs to the EMM server when opened and shows how it went. An enrolled
 * device sends them with LogSync; a device not enrolled with an enterprise sends them as the logs
 * of an unknown device.
 */
public class UploadLogActivity extends BaseActivity {

    private static final String TAG = UploadLogActivity.class.getSimpleName();

    @Inject
    EmmAPI emmAPI;
    @Inject
    SharedPreferences prefs;
    @Inject
    UserManager userManager;

    private static final String KEY_STATUS = "upload_status";

    private TextView mTvStatus;
    private View mLoader;
    @StringRes
    private int mStatus = R.string.uploading_logs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_log);
        // Injected after setContentView but before any use of the fields; uploadLogs below needs
        // emmAPI, prefs and userManager.
        App.getAppComponent(this).inject(this);

        mTvStatus = findViewById(R.id.tv_uploadStatus);
        mLoader = findViewById(R.id.pb_loader);
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());

        // A recreated activity does not send the logs a second time; it shows the last status.
        if (savedInstanceState == null) {
            uploadLogs();
        } else {
            // Falls back to "upload started" when the saved state holds no status.
            showStatus(savedInstanceState.getInt(KEY_STATUS, R.string.logs_upload_started));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STATUS, mStatus);
    }

    private void uploadLogs() {
        // Null and empty both mean there is nothing to send.
        List<DeviceLogModel> logs = HyperLog.getDeviceLogs(false);
        if (logs == null || logs.isEmpty()) {
            showStatus(R.string.no_logs_to_upload);
        } else if (userManager.isUserEnrolled()) {
            // The status says only "started", since LogSync reports no result to this screen.
            LogSync.pushLogsAll(emmAPI, userManager);
            showStatus(R.string.logs_upload_started);
        } else {
            sendUnknownDeviceLogs(logs);
        }
    }

    private void sendUnknownDeviceLogs(List<DeviceLogModel> logs) {
        // One line per log, each ending in a newline. Example: logs "a" and "b" give "a\nb\n".
        StringBuilder text = new StringBuilder();
        for (DeviceLogModel log : logs) {
            text.append(log.getDeviceLog()).append('\n');
        }
        UnknownDeviceLogsPayload payload = new UnknownDeviceLogsPayload();
        // Null when no device name was ever stored.
        payload.setDeviceName(prefs.getString("device_name", null));
        payload.setEmmId(userManager.getEmmID());
        payload.setDeviceModel(Build.MODEL);
        payload.setDeviceManufacturer(Build.MANUFACTURER);
        payload.setLogs(text.toString());

        emmAPI.sendUnknownDeviceLogs(payload).enqueue(new NetworkCallback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // As LogSync does, sent logs are removed only after the server took them.
                    HyperLog.deleteLogs();
                    showStatus(R.string.logs_uploaded);
                } else {
                    HyperLog.e(TAG, "Error sending logs: " + super.toStringWithError(response));
                    showStatus(R.string.logs_upload_failed);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                HyperLog.e(TAG, "Failed sending logs: " + t.getMessage(), t);
                showStatus(R.string.logs_upload_failed);
            }
        });
    }

    private void showStatus(@StringRes int status) {
        // The network callback can arrive after the activity is gone; a destroyed screen is left
        // untouched.
        if (isDestroyed()) {
            return;
        }
        // Kept so onSaveInstanceState can show the last status again after recreation.
        mStatus = status;
        mLoader.setVisibility(View.GONE);
        mTvStatus.setText(status);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UploadLogActivity.class));
    }
}
