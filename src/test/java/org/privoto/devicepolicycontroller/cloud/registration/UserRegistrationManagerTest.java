package org.privoto.devicepolicycontroller.cloud.registration;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.cloud.AppNetwork;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandlerImpl;
import org.privoto.devicepolicycontroller.data.model.EnterpriseInfo;
import org.privoto.devicepolicycontroller.message.system.LocalizedMessageResourceProvider;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Registration with the EMM stand-in while the device holds an emm id the server does not know:
 * the emm_not_found answer to the enrollment registers the device again and repeats the
 * enrollment (it used to wait for ever).
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationManagerTest {

    private SharedPreferences prefs;
    private EmmAPI emmAPI;
    private UserRegistrationManager manager;
    private MessageResourceProvider resources;

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The id the app registers with; a real device always has one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        prefs = app.getSharedPreferences("device_configuration", Context.MODE_PRIVATE);
        // commit writes synchronously, so the cleared prefs are in place before the manager reads
        // them.
        prefs.edit().clear().commit();
        // The manager keeps the id it read in a static field, which an earlier test may have set.
        ReflectionHelpers.setStaticField(UserRegistrationManager.class, "mCurrentUserEmmID", null);
        emmAPI = AppNetwork.emmApi(app);
        manager = new UserRegistrationManager(prefs, null, emmAPI);
        resources = new LocalizedMessageResourceProvider(app);
    }

    @Test
    public void emmNotFoundRegistersAgainAndRetriesTheEnrollment() throws Exception {
        prefs.edit().putString("emm_id", "emm-unknown").commit();
        EnterpriseEnroll enroll = new EnterpriseEnroll(resources,
                new ServerResponseHandlerImpl(Collections.emptyList(), resources, manager),
                manager, emmAPI);
        EnterpriseInfo info = new EnterpriseInfo();
        info.setId("ent-1");
        info.setDeviceName("Field phone 1");
        info.setPhoneNumber("+15550100");

        AtomicReference<String> result = new AtomicReference<>();
        enroll.enrollToEnterprise(info, new EnterpriseEnrollCallback.EnrollCallback() {
            @Override
            public void onSuccess(String enrollResponseToken) {
                result.set("token " + enrollResponseToken);
            }

            @Override
            public void onError(String msg) {
                result.set("error " + msg);
            }
        });

        // Enrollment is asynchronous; this waits until either callback has set a result.
        EmmServer.waitUntil("enrollment", () -> result.get() != null);
        // The first confirm fails, one registration follows, and the confirm is repeated once with
        // the new id.
        assertEquals(2, EmmServer.received("/m/join_enterprise/confirm/").size());
        assertEquals(1, EmmServer.received("/m/register_device/").size());
        // Read after the run, so this is the id the new registration stored, not emm-unknown.
        String emmId = manager.getEmmID();
        assertEquals("token " + EmmServer.device(emmId).get("enroll_token").getAsString(),
                result.get());
        assertEquals("ent-1", EmmServer.device(emmId).get("enterprise_id").getAsString());
    }
}
