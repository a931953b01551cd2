package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import androidx.room.Room;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.AppNetwork;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.message.MessageHandlerFactoryImpl;
import org.privoto.devicepolicycontroller.message.system.LocalizedMessageResourceProvider;
import org.privoto.devicepolicycontroller.message.system.LogRepository;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepositoryImpl;
import org.privoto.devicepolicycontroller.util.executor.TaskExecutorService;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Error messages: a registration the server refuses leaves an error entry in the app's log list,
 * without a notification. The conversation refresh stores the server's messages off the main
 * thread; a message not stored yet, or of a type no handler takes, breaks nothing. (The admin message and the update notice are notified by push, see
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

    @Test
    public void conversationRefreshStoresTheServersMessagesOffTheMainThread() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Without allowMainThreadQueries Room refuses every access from the main thread.
        DPCDatabase db = Room.inMemoryDatabaseBuilder(app, DPCDatabase.class).build();
        try {
            new UserMessageRepositoryImpl(db, App.getSharedPreferences(app),
                    AppNetwork.registeredAs(EmmServer.SEEDED_EMM_ID), AppNetwork.emmApi(app),
                    new LocalizedMessageResourceProvider(app), new TaskExecutorService()).getMessages();

            EmmServer.waitUntil("messages stored", () -> {
                try (android.database.Cursor rows = db.getOpenHelper().getReadableDatabase()
                        .query("SELECT message FROM message")) {
                    return rows.moveToFirst() && "Welcome to Example Corp".equals(rows.getString(0));
                }
            });
        } finally {
            db.close();
        }
    }

    @Test
    public void messageNotStoredYetComparesAndHashes() {
        Message unsaved = new Message("Notice", "Update ready", null, Message.UPDATE_APP_MSG);
        Message stored = new Message(7L, "Notice", "Update ready", "", Message.UPDATE_APP_MSG, unsaved.getDate());

        assertFalse(unsaved.equals(stored));
        assertTrue(new HashSet<>(Collections.singleton(unsaved)).contains(unsaved));
    }

    @Test
    public void messageOfATypeWithoutHandlerIsIgnored() {
        new MessageHandlerFactoryImpl(null, null).getDefault()
                .handleMessage(new Message("Notice", "Started", null, Message.SYSTEM_MSG));
    }
}
