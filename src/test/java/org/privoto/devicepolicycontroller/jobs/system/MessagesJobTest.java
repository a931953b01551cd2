package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.message.system.LogRepository;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Error messages: a registration the server refuses leaves an error entry in the app's log list,
 * without a notification. (The admin message and the update notice are notified by push, see
 * network/FirebaseServiceTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
    }

    @Test
    public void refusedRegistrationIsLoggedAsAnError() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "e770");
        EmmServer.fail("/m/register_device/", 1);
        UserManager userManager = ReflectionHelpers.getField(app, "userManager");
        LogRepository logs = ReflectionHelpers.getField(
                ReflectionHelpers.getField(userManager, "mMsgHandler"), "mLogRepository");

        // With a listener it registers anew, whatever id an earlier test left in the process.
        userManager.registerNewUser(new UserManager.UserRegistrationListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onFailed() {
            }
        });

        LiveData<PagedList<Message>> list = logs.getLogs();
        AtomicReference<PagedList<Message>> shown = new AtomicReference<>();
        list.observeForever(shown::set);
        EmmServer.waitUntil("error entry", () -> shown.get() != null && !shown.get().isEmpty());
        Message error = shown.get().get(0);
        assertEquals("Registration failed.", error.getMessage());
        assertEquals("error", 1, error.getMessageType());
        assertTrue("not notified", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }
}
