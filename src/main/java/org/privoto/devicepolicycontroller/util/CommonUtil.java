package org.privoto.devicepolicycontroller.util;

public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Null counts as false.
     */
    public static boolean isTrue(Boolean value) {
        // A null Boolean would throw on unboxing, so the null check must come first.
        return value != null && value;
    }
}
