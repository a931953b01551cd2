/*
 * Enum of status texts; reading one appends the current month/day/year time, so repeated calls
 * return different strings.
 */
package org.privoto.devicepolicycontroller.data.model.message;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum SystemMessage {
    SYNC_COMPLETED("Sync completed at ");
    private String msg;
    private final static SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    SystemMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg+ df.format(new Date());
    }
}
