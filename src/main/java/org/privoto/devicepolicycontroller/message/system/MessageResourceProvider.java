package org.privoto.devicepolicycontroller.message.system;

import androidx.annotation.StringRes;

/**
 * Interface for getting String resources (such as error messages shown to users) in a localized
 * manner but without needing a UI context.
 */
public interface MessageResourceProvider {

    /**
     * Expects a string resource ID, as the annotation marks.
     */
    String getMessage(@StringRes int stringID);

}
