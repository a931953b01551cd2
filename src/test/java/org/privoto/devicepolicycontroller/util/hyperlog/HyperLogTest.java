package org.privoto.devicepolicycontroller.util.hyperlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.LogSync;
import org.privoto.devicepolicycontroller.data.model.payload.LogPayload;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log capture and upload: every HyperLog call is stored with its level, LogSync sends the entries
 * above its minimal level and the store is emptied only after the server accepted them.
 */
@RunWith(RobolectricTestRunner.class)
public class HyperLogTest {

    private final List<String> sentEmmIds = new ArrayList<>();
    private final List<JsonObject> sentBodies = new ArrayList<>();
    private Response<String> serverResponse;
    private EmmAPI emmAPI;
    private UserManager userManager;

    @Before
    public void setUp() {
        HyperLog.initialize(RuntimeEnvironment.getApplication());
        HyperLog.deleteLogs();
        serverResponse = Response.success("ok");
        emmAPI = (EmmAPI) Proxy.newProxyInstance(EmmAPI.class.getClassLoader(),
                new Class<?>[]{EmmAPI.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("syncLogs")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    sentEmmIds.add((String) args[0]);
                    sentBodies.add(new Gson().toJsonTree((LogPayload) args[1]).getAsJsonObject());
                    return new AnsweredCall(serverResponse);
                });
        userManager = (UserManager) Proxy.newProxyInstance(UserManager.class.getClassLoader(),
                new Class<?>[]{UserManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getEmmID")) {
                        return "emm-42";
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    public void everyEntryIsStoredWithItsLevel() {
        HyperLog.v("Tag", "verbose");
        HyperLog.d("Tag", "debug");
        HyperLog.i("Tag", "info");
        HyperLog.w("Tag", "warn");
        HyperLog.e("Tag", "boom", new IllegalStateException("cause"));

        List<DeviceLogModel> logs = HyperLog.getDeviceLogs(false);
        assertEquals(5, logs.size());
        List<Integer> levels = new ArrayList<>();
        for (DeviceLogModel log : logs) {
            levels.add(log.getLevel());
        }
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), levels);
        String error = logs.get(4).getDeviceLog();
        assertTrue(error, error.contains("E/Tag: boom"));
        assertTrue(error, error.contains("IllegalStateException: cause"));

        assertEquals(5, HyperLog.getDeviceLogs(true).size());
        assertTrue(HyperLog.getDeviceLogs(false).isEmpty());
    }

    @Test
    public void uploadSendsEntriesAboveTheLevelAndThenDeletesThem() {
        HyperLog.v("Tag", "verbose");
        HyperLog.d("Tag", "debug");
        HyperLog.e("Tag", "error");

        LogSync.pushLogs(emmAPI, userManager);

        assertEquals(Arrays.asList("emm-42"), sentEmmIds);
        JsonArray sent = sentBodies.get(0).getAsJsonArray("logs");
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).getAsString().endsWith("D/Tag: debug"));
        assertTrue(sent.get(1).getAsString().endsWith("E/Tag: error"));
        assertTrue(HyperLog.getDeviceLogs(false).isEmpty());

        HyperLog.v("Tag", "verbose again");
        LogSync.pushLogsAll(emmAPI, userManager);
        assertEquals(1, sentBodies.get(1).getAsJsonArray("logs").size());
    }

    @Test
    public void rejectedUploadKeepsTheEntries() {
        HyperLog.e("Tag", "error");
        serverResponse = Response.error(500,
                ResponseBody.create(MediaType.parse("application/json"), "{}"));

        LogSync.pushLogs(emmAPI, userManager);

        assertEquals(1, sentBodies.size());
        // The stored entry stays, next to the one LogSync logged about the failure.
        List<DeviceLogModel> logs = HyperLog.getDeviceLogs(false);
        assertTrue(logs.get(0).getDeviceLog().endsWith("E/Tag: error"));
        assertEquals(2, logs.size());
    }

    /** A call whose answer is already known; enqueue delivers it at once. */
    private static class AnsweredCall implements Call<String> {
        private final Response<String> response;

        AnsweredCall(Response<String> response) {
            this.response = response;
        }

        @Override
        public Response<String> execute() {
            return response;
        }

        @Override
        public void enqueue(Callback<String> callback) {
            callback.onResponse(this, response);
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<String> clone() {
            return new AnsweredCall(response);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://emm.example/m/log/emm-42/").build();
        }
    }
}
