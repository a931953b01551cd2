package org.privoto.devicepolicycontroller;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * App-wide constants.
 */
public final class Constants {

    /**
     * Joda formatters are immutable and thread-safe, so every caller can share these single
     * instances.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd-MM-yyyy");

    public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormat.forPattern("HH:mm");

    private Constants() {
    }
}
