package org.privoto.devicepolicycontroller.service.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTimeUtils;

import org.privoto.devicepolicycontroller.data.model.message.UpdateAppMessage;
import org.privoto.devicepolicycontroller.message.notification.NotificationManager;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Asks the user to update, with a notification and the update request view, when the installed
 * version differs from the latest one, at most once a day. The time of the last request is kept
 * in the preferences, so it holds across instances and restarts.
 */
public class OneDayAppOutdatedCheck implements AppOutdatedCheck {
    private static final String TAG = OneDayAppOutdatedCheck.class.getSimpleName();
    private static final String KEY_LAST_UPDATE_REQUEST = "last_update_request";

    private final SharedPreferences mPrefs;
    private final UpdateRequestView mView;
    private final NotificationManager mNotificationManager;

    @Inject
    public OneDayAppOutdatedCheck(SharedPreferences prefs, UpdateRequestView view,
                                  NotificationManager notificationManager) {
        mPrefs = prefs;
        mView = view;
        mNotificationManager = notificationManager;
    }

    @Override
    public void checkAppVersion(String latestVersion) {
        if (CommonUtil.isEmpty(latestVersion)) {
            return;
        }
        Context context = mView.getContext();
        // The versions are compared as exact strings, so any difference counts as outdated,
        // whether the server's version is newer or older.
        String installedVersion = ServiceUtil.getAppVersionNameForPackage(context, context.getPackageName());
        if (latestVersion.equals(installedVersion)) {
            return;
        }
        long now = DateTimeUtils.currentTimeMillis();
        // A missing key reads as 0, so the first mismatch always asks. Example: the last request
        // was at 10:00; a check at 09:59 the next day is one minute short of a day and returns.
        if (now - mPrefs.getLong(KEY_LAST_UPDATE_REQUEST, 0) < TimeUnit.DAYS.toMillis(1)) {
            return;
        }
        HyperLog.i(TAG, String.format("App outdated: installed %s, latest %s", installedVersion, latestVersion));
        // Stored before the notification and view, so a second call right after this one stops at
        // the day check.
        mPrefs.edit().putLong(KEY_LAST_UPDATE_REQUEST, now).apply();
        mNotificationManager.issueNotificationFor(UpdateAppMessage.newMessage(), true);
        // Posted to the main looper because showing adds a window, which FullScreenView expects on
        // the main thread; this method's caller need not be on it.
        new Handler(Looper.getMainLooper()).post(mView::showView);
    }
}
