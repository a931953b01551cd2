package org.privoto.devicepolicycontroller.data.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.message.Message;

/**
 * DAO for the message table. It holds the user's conversation with the admin (types 2 and 3) and
 * the system and error log entries (types 0 and 1).
 *
 */
@Dao
public abstract class MessageDao {

    /**
     * There is no conflict strategy, so the default applies: a message whose _id is already stored
     * throws instead of replacing it.
     */
    @Insert
    public abstract long insert(Message message);

    /**
     * All the messages go in together, so one clash rejects the whole list.
     */
    @Insert
    public abstract void insertMessages(List<Message> messages);

    /**
     * Admin and user messages, newest first.
     */
    @Query("SELECT * FROM message WHERE messageType IN (2, 3) ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Message> getUserMessagesByDate();

    /**
     * Messages of the given types, newest first.
     */
    @Query("SELECT * FROM message WHERE messageType IN (:types) ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Message> getMessagesByDate(int[] types);

    /**
     * Clears the admin and user messages that a server refresh replaces. Log entries stay.
     */
    @Query("DELETE FROM message WHERE messageType IN (2, 3)")
    public abstract void deleteAll();
}
