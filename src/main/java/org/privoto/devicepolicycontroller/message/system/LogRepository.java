package org.privoto.devicepolicycontroller.message.system;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import org.privoto.devicepolicycontroller.data.model.message.Message;

/**
 * Store of the system and error log entries shown to the user.
 *
 */
public interface LogRepository {

    /**
     * Pages load as items are read, so large logs are not loaded at once.
     */
    LiveData<PagedList<Message>> getLogs();

    void addSystemLog(String logMsg);

    void addErrorLog(String logMsg);
}
