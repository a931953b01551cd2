/*
 * Room entity for one stored message row: title, body, sender, type code and a timestamp in epoch
 * milliseconds. The two ignored constructors fill in defaults and delegate to the full
 * constructor, which Room uses when it reads rows. Equality and hashing rest only on the generated
 * id and the timestamp.
 */
package org.privoto.devicepolicycontroller.data.model.message;

import androidx.annotation.IntDef;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Objects;

@Entity(tableName = "message")
public class Message {


    /**
     * MessageType, kept only in source, lets lint check an annotated int against these five codes.
     */
    public static final int SYSTEM_MSG = 0;
    public static final int SYSTEM_ERROR = 1;
    public static final int SERVER_MSG = 2;
    public static final int USER_REPLY_MSG = 3;
    public static final int UPDATE_APP_MSG = 4;


    @IntDef({SYSTEM_MSG, SYSTEM_ERROR, SERVER_MSG, USER_REPLY_MSG,UPDATE_APP_MSG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }

    /**
     * Null until Room inserts the row and generates the key; both convenience constructors pass
     * null.
     */
    @PrimaryKey(autoGenerate = true)
    private Long _id;
    private String title;

    private String message;
    private String sender;
    private int messageType;
    private long date;

    @Ignore
    public Message(String title, String msg, String sender, int messageType) {
        // A null sender is stored as an empty string, and the timestamp is taken at construction.
        this(null, title, msg, sender == null ? "" : sender, messageType, new Date().getTime());
    }

    @Ignore
    public Message(String msg, int messageType, Date dateTime) {
        // Title stays null and sender empty; dateTime must be non-null or getTime throws.
        this(null, null, msg, "", messageType, dateTime.getTime());
    }

    public Message(Long _id, String title, String message, String sender, int messageType, long date) {
        this._id = _id;
        this.title = title;
        this.message = message;
        this.sender = sender;
        this.messageType = messageType;
        this.date = date;
    }

    public Long get_id() {
        return _id;
    }


    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Returns a new Date on each call, so callers cannot change the stored milliseconds through
     * it.
     */
    public Date getDateTime() {
        return new Date(date);
    }

    public long getDate() {
        return date;
    }

    public int getMessageType() {
        return messageType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        // Two messages with null ids and the same millisecond compare equal; title, body, sender
        // and type are not compared.
        return Objects.equals(_id, message._id) &&
               date == message.date;
    }

    @Override
    public int hashCode() {
        // Folds each long into 32 bits by XOR-ing its halves, e.g. date 0x1_00000002 gives 1 ^ 2 =
        // 3. An id not generated yet counts as 0.
        return Objects.hashCode(_id) * 31 + (int) (date ^ (date >>> 32));
    }
}
