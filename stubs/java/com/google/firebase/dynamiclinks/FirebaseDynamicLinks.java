// Stand-in for FirebaseDynamicLinks (firebase-dynamic-links, not served by any registry here; the
// service itself is shut down). It resolves a link locally from the launching intent instead of
// asking Firebase: a long dynamic link carries its deep link in the "link" query parameter; any
// other URL is taken as the deep link itself. An intent without data gives no link data (null).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String deepLink = data.isHierarchical() ? data.getQueryParameter("link") : null;
        if (deepLink != null && !deepLink.isEmpty()) {
            return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(deepLink)));
        }
        return Tasks.forResult(new PendingDynamicLinkData(data));
    }
}
