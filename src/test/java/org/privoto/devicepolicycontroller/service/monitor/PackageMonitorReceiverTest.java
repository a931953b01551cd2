package org.privoto.devicepolicycontroller.service.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserRegistrationManager;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Package monitor: an installed or removed app is recorded and reaches the server through the
 * sync it starts; the removal half of an update records nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageMonitorReceiverTest {
    private static final String PKG = "com.example.notes";

    private Application app;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(UserRegistrationManager.class, "mCurrentUserEmmID", null);
        app.getSharedPreferences("device_configuration", Context.MODE_PRIVATE).edit()
                .putString("emm_id", EmmServer.SEEDED_EMM_ID).commit();
        PackageMonitorReceiver.register(app);
    }

    private void broadcast(String action, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + PKG));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean uploaded(String list) throws IOException {
        JsonArray uploads = EmmServer.received("/m/device_apps/");
        for (JsonElement upload : uploads) {
            JsonArray entries = upload.getAsJsonObject().getAsJsonObject("body").getAsJsonArray(list);
            for (JsonElement entry : entries == null ? new JsonArray() : entries) {
                if (PKG.equals(entry.getAsJsonObject().get("pn").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForUpload(String list) throws InterruptedException {
        EmmServer.waitUntil(PKG + " in " + list, () -> {
            try {
                return uploaded(list);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void installedAppReachesTheServer() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = "3.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);

        broadcast(Intent.ACTION_PACKAGE_ADDED, false);

        waitForUpload("installed");
        assertFalse(uploaded("deleted"));
    }

    @Test
    public void removedAppReachesTheServerButAnUpdateIsNoRemoval() throws Exception {
        broadcast(Intent.ACTION_PACKAGE_REMOVED, true);
        PackageMonitorReceiver receiver = new PackageMonitorReceiver();
        App.getAppComponent(app).inject(receiver);
        assertNull(receiver.dao.find(PKG));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, false);

        waitForUpload("deleted");
        assertTrue(receiver.dao.find(PKG) != null && !receiver.dao.find(PKG).isInstalled());
    }
}
