package org.privoto.devicepolicycontroller.service.wipe;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.admin.DevicePolicyManager;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.cloud.AppNetwork;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.util.executor.TaskExecutorService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * Remote wipe that fails: the server hears of the wipe before it starts, and again when it failed
 * (the wipe that succeeds: network/FirebaseServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DPMWipeServiceTest {
    /**
     * The seeded device is one the server already knows, so device(EMM_ID) below finds it instead
     * of returning null.
     */
    private static final String EMM_ID = EmmServer.SEEDED_EMM_ID;

    private Application app;
    private WipeService wipeService;

    /** A device policy manager that refuses to wipe, as it does without the wipe-data policy. */
    @Implements(DevicePolicyManager.class)
    public static class RefusingWipe extends ShadowDevicePolicyManager {
        @Implementation
        @Override
        protected void wipeData(int flags) {
            // Any call to wipeData throws, so the service always takes its failure path in this
            // test.
            throw new SecurityException("No active admin with wipe-data");
        }
    }

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = RuntimeEnvironment.getApplication();
        wipeService = new DPMWipeService(app, AppNetwork.registeredAs(EMM_ID),
                AppNetwork.emmApi(app), new TaskExecutorService());
    }

    private static List<String> wipeNotices() {
        // The prefix also matches "/notify_wiping_device_failed/...", so this one query returns
        // both the start notice and the failure notice.
        JsonArray received = EmmServer.received("/notify_wiping_device");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < received.size(); i++) {
            paths.add(received.get(i).getAsJsonObject().get("path").getAsString());
        }
        return paths;
    }

    @Test
    @Config(shadows = RefusingWipe.class)
    public void serverIsToldWhenTheWipeFailed() throws Exception {
        wipeService.wipeDevice();

        // The failure notice is sent only after the wipe has thrown. waitUntil idles the main
        // looper so Retrofit's callbacks run between polls.
        EmmServer.waitUntil("failure notice", () -> wipeNotices().size() == 2);
        // The order matters: the server must hear of the wipe before it hears that it failed.
        assertEquals(Arrays.asList("/notify_wiping_device/" + EMM_ID + "/",
                "/notify_wiping_device_failed/" + EMM_ID + "/"), wipeNotices());
        assertEquals("wipe_failed", EmmServer.device(EMM_ID).get("wipe_state").getAsString());
    }
}
