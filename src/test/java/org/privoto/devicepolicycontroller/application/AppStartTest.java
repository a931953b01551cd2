package org.privoto.devicepolicycontroller.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.android.job.JobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the app is created from the manifest and its launcher opens as a launcher would.
 * Run alone (README "Start") it prints what the launcher screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        EmmServer.start();
        EmmServer.reset();
    }

    @Test
    public void appStartsAndTheLauncherShowsTheSetupRows() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(App.getAppComponent(app));
        // Creating the app must already have scheduled the job tagged periodic_sync.
        assertFalse(JobManager.instance().getAllJobRequestsForTag("periodic_sync").isEmpty());

        // Resolved from the manifest the way a launcher does it, so a moved MAIN/LAUNCHER filter
        // fails this assert.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SetupActivity.class.getName(), launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() creates, starts, resumes and makes the activity visible, so isShown below
        // reflects the laid-out window.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity.findViewById(R.id.rl_adminPermission).isShown());
        StringBuilder screen = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), screen);
        System.out.println("Launcher screen (" + activity.getClass().getSimpleName() + "):\n" + screen);
        // Null when the launcher activity starts nothing by itself.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("It then opens: " + next.getComponent().getClassName());
        }
    }

    private static void collectText(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
