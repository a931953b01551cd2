/*
 * Turns a string resource id into text through the held Context, so the wording follows that
 * context's locale; an unknown id makes getString throw.
 */
package org.privoto.devicepolicycontroller.message.system;

import android.content.Context;

public class LocalizedMessageResourceProvider implements MessageResourceProvider {

    private final Context mContext;

    public LocalizedMessageResourceProvider(Context context) {
        mContext = context;
    }

    @Override
    public String getMessage(int messageId) {
        return mContext.getString(messageId);
    }

}
