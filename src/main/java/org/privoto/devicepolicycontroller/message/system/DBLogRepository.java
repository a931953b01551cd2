/*
 * Persists system and error log lines as Message rows through MessageDao and reads them back as a
 * paged, observable list. Both write methods hand the insert to the executor, so they return
 * before the row exists. getLogs asks the DAO only for the two system message types, so rows of
 * other types, such as SERVER_MSG, stay out of the log view.
 */
package org.privoto.devicepolicycontroller.message.system;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import org.privoto.devicepolicycontroller.data.dao.MessageDao;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public class DBLogRepository implements LogRepository {

    private final MessageDao mMsgDao;
    private final ExecutorService mExecutorService;

    public DBLogRepository(MessageDao msgDao,
                               ExecutorService executorService) {
        mMsgDao = msgDao;
        mExecutorService = executorService;
    }

    @Override
    public LiveData<PagedList<Message>> getLogs() {
        int[] types = new int[] {Message.SYSTEM_ERROR, Message.SYSTEM_MSG};

        return new LivePagedListBuilder<>(
                mMsgDao.getMessagesByDate(types),
                20).build();
    }

    @Override
    public void addSystemLog(String logMsg) {
        // Log rows get a null id and a null date.
        mExecutorService.runTask(() ->
                mMsgDao.insert(new Message(null, logMsg, null, Message.SYSTEM_MSG)));
    }

    @Override
    public void addErrorLog(String logMsg) {
        mExecutorService.runTask(() ->
                mMsgDao.insert(new Message(null, logMsg, null, Message.SYSTEM_ERROR)));
    }

}
