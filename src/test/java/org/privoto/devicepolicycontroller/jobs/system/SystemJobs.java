package org.privoto.devicepolicycontroller.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.registration.UserRegistrationManager;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.cloud.sync.progress.SyncBroadcastProgressUpdate;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the system jobs' tests share: the device's registration with the EMM stand-in, an
 * android-job request run the way the platform job service runs it, and the sync progress
 * broadcasts.
 */
public final class SystemJobs {

    private SystemJobs() {
    }

    /**
     * Registers the device through the app's UserManager and returns the emm id the server gave.
     */
    public static String registerDevice(App app) throws InterruptedException {
        // The id the app registers with; a real device always has one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The app's own UserManager, so the emm id it keeps after this registration is the one its
        // jobs and later reads see.
        UserManager users = ReflectionHelpers.getField(app, "userManager");
        // Stays null until one of the two callbacks runs; the wait below polls it from the test
        // thread.
        AtomicReference<String> result = new AtomicReference<>();
        users.registerNewUser(new UserManager.UserRegistrationListener() {
            @Override
            public void onCompleted() {
                result.set("completed");
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        });
        // A failed registration also ends the wait, and then the assertion below fails rather than
        // the wait timing out.
        EmmServer.waitUntil("registration", () -> result.get() != null);
        assertEquals("completed", result.get());
        return users.getEmmID();
    }

    /**
     * The device is the one registered under {@code emmId}, as read by a new process (the
     * registration manager keeps the id it read in a static field).
     */
    public static void useEmmId(App app, String emmId) {
        // Without clearing the cached static first, the id read earlier would still win over the
        // stored one. The commit writes synchronously, so the value is stored before this returns.
        ReflectionHelpers.setStaticField(UserRegistrationManager.class, "mCurrentUserEmmID", null);
        App.getSharedPreferences(app).edit().putString("emm_id", emmId).commit();
    }

    /**
     * Runs the pending request with that tag as android-job's platform job service does and
     * returns the job's result.
     */
    static Job.Result runJob(App app, String tag) {
        // Throws NoSuchElementException when no request with this tag is pending. With several, it
        // takes whichever the collection yields first.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // The JobCat only names log output; the job id ties this run to the stored request.
        return new JobProxy.Common(app, new JobCat("SystemJobs"), request.getJobId())
                .executeJobRequest(request, null);
    }

    /**
     * Every sync progress broadcast from now on. Call it before anything can start a sync:
     * LocalBroadcastManager picks the receivers when it sends.
     */
    public static List<Intent> recordSyncProgress(Context context) {
        // The receiver adds while waits on the test thread read and iterate the list, so a
        // copy-on-write list is used.
        List<Intent> updates = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(SyncBroadcastProgressUpdate.ACTION_PROGRESS_UPDATE));
        return updates;
    }

    /**
     * Waits for the next "sync completed" broadcast after the {@code done} ones already seen and
     * returns its description.
     */
    static String awaitSyncEnd(List<Intent> updates, int done) throws InterruptedException {
        // Only broadcasts carrying EXTRA_COMPLETED count. With done = 0 this waits for the first
        // one.
        EmmServer.waitUntil("sync end", () -> completed(updates).size() > done);
        // Index done is the next unseen one: with done = 1 it returns the second completed
        // broadcast.
        return completed(updates).get(done)
                .getStringExtra(SyncBroadcastProgressUpdate.EXTRA_DESCRIPTION);
    }

    /**
     * Returns once no sync runs: the app's sync handler is idle and each sync that broadcast its
     * progress since {@code updates} were recorded has broadcast its end; then runs what the main
     * looper still holds. A test that starts a sync calls it before it returns, so that the sync
     * uploads nothing after the next test's server reset and broadcasts nothing into the next
     * test's set-up (LocalBroadcastManager is one for all tests and keeps the receivers of the
     * screens that earlier tests opened).
     */
    public static void awaitEverySyncEnd(App app, List<Intent> updates) throws InterruptedException {
        SyncHandler syncHandler = ReflectionHelpers.getField(app, "syncHandler");
        // An idle handler alone is not enough, because an end broadcast may still be due. An empty
        // list means no sync has broadcast, and the handler check decides.
        EmmServer.waitUntil("every sync end", () -> !syncHandler.isSyncInProgress()
                && (updates.isEmpty() || updates.get(updates.size() - 1)
                        .hasExtra(SyncBroadcastProgressUpdate.EXTRA_COMPLETED)));
        // Runs the tasks still posted to the main looper, so none is left to run in the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Intent> completed(List<Intent> updates) {
        // A new list on each call, so the caller gets a snapshot that later broadcasts do not
        // change.
        List<Intent> completed = new CopyOnWriteArrayList<>();
        for (Intent update : updates) {
            if (update.hasExtra(SyncBroadcastProgressUpdate.EXTRA_COMPLETED)) {
                completed.add(update);
            }
        }
        return completed;
    }
}
