package org.privoto.devicepolicycontroller.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppStoreViewIntent {

    private AppStoreViewIntent() {
    }

    /**
     * Opens this app's page in the app store.
     */
    public static Intent generateAppStoreIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity, such as the application, start this
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
