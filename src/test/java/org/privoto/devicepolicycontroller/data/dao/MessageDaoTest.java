package org.privoto.devicepolicycontroller.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.paging.DataSource;
import androidx.room.Room;
import androidx.room.paging.LimitOffsetDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.message.system.DBLogRepository;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Messages: the conversation page (admin and user messages) and the log page (system and error
 * entries) share one table; a server refresh replaces the conversation only.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    private DPCDatabase db;
    private MessageDao dao;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPCDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = db.messageDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void pagesHoldTheirOwnTypesNewestFirst() {
        // The inline executor makes the repository's inserts finish before the queries run.
        DBLogRepository logs = new DBLogRepository(dao, new InlineExecutor());
        logs.addSystemLog("system started");
        logs.addErrorLog("sync failed");
        dao.insert(new Message(null, "", "from admin", "", Message.SERVER_MSG, 1000L));
        dao.insert(new Message(null, null, "reply", "", Message.USER_REPLY_MSG, 2000L));
        // UPDATE_APP_MSG belongs to neither page, so it must not appear below.
        dao.insert(new Message(null, null, "update", "", Message.UPDATE_APP_MSG, 3000L));

        // Newest first: the reply at 2000 comes before the admin message at 1000.
        List<Message> conversation = load(dao.getUserMessagesByDate());
        assertEquals(Arrays.asList("reply", "from admin"), texts(conversation));

        // The log page is chosen by type codes. This list yields exactly the system and error
        // entries.
        List<Message> logPage = load(dao.getMessagesByDate(new int[]{1, 0}));
        assertEquals(2, logPage.size());
        List<String> logTexts = texts(logPage);
        assertTrue(logTexts.contains("system started"));
        assertTrue(logTexts.contains("sync failed"));
    }

    @Test
    public void refreshReplacesTheConversationAndKeepsTheLogs() {
        new DBLogRepository(dao, new InlineExecutor()).addErrorLog("sync failed");
        dao.insert(new Message(null, "", "old", "", Message.SERVER_MSG, 1000L));

        // deleteAll removes only the conversation types. The error log must survive it.
        dao.deleteAll();
        dao.insertMessages(Arrays.asList(
                new Message(null, null, "new admin", "", Message.SERVER_MSG, 5000L),
                new Message(null, null, "new reply", "", Message.USER_REPLY_MSG, 6000L)));

        assertEquals(Arrays.asList("new reply", "new admin"), texts(load(dao.getUserMessagesByDate())));
        assertEquals(Arrays.asList("sync failed"),
                texts(load(dao.getMessagesByDate(new int[]{Message.SYSTEM_ERROR, Message.SYSTEM_MSG}))));
    }

    private static List<Message> load(DataSource.Factory<Integer, Message> factory) {
        // The cast allows a synchronous load without a pager. Fifty rows is more than either test
        // stores.
        return ((LimitOffsetDataSource<Message>) factory.create()).loadRange(0, 50);
    }

    private static List<String> texts(List<Message> messages) {
        List<String> texts = new ArrayList<>(messages.size());
        for (Message message : messages) {
            texts.add(message.getMessage());
        }
        return texts;
    }

    /** Runs tasks on the calling thread, so the repository's inserts are done on return. */
    private static class InlineExecutor implements ExecutorService {
        @Override
        public void runTaskOnUI(Runnable task) {
            task.run();
        }

        @Override
        public void runTask(Runnable task) {
            task.run();
        }

        @Override
        public void runTask(Runnable task, int delay) {
            task.run();
        }
    }
}
