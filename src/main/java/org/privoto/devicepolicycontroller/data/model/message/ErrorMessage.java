/*
 * Enum of fixed error texts where only the sync entry gets the current local date and time
 * appended each time it is read.
 */
package org.privoto.devicepolicycontroller.data.model.message;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum ErrorMessage {
    ERROR_SYNC_FAILED("Sync failed at "),
    ERROR_REGISTRATION_FAILED("Registration failed.");
    private String msg;
    private final static SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    ErrorMessage(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        // The sync text ends with a space, so the month/day/year time follows it directly.
        if (this == ERROR_SYNC_FAILED) {
            return msg +df.format(new Date());
        }
        return msg;
    }
}
