package org.privoto.devicepolicycontroller.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.screens.Screens;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen shows the screen that a navigation request names (the data-warning
 * notification's data plan, a newer request over an older one).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        Screens.forgetEarlierTestsApp();
    }

    @Test
    public void theLatestNavigationRequestWins() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntent(app, HomeActivity.TAG_DATA_PLAN_FRAG)).setup();
        // Idling runs the fragment transactions that the navigation request posted.
        idle();
        FragmentManager fragments = home.get().getSupportFragmentManager();
        assertNotNull(fragments.findFragmentByTag(HomeActivity.TAG_DATA_PLAN_FRAG));

        // Pausing, calling newIntent and resuming delivers the second request to a running
        // activity, in the same order Android uses.
        home.pause()
                .newIntent(HomeActivity.createNavigationIntent(app, HomeActivity.TAG_MESSAGES_FRAG))
                .resume();
        idle();
        // A further pause and resume, with no new intent, must not bring back the older data plan
        // request.
        home.pause().resume();
        idle();

        assertNotNull(fragments.findFragmentByTag(HomeActivity.TAG_MESSAGES_FRAG));
        // The messages screen replaced the data plan screen rather than being added on top of it.
        assertNull(fragments.findFragmentByTag(HomeActivity.TAG_DATA_PLAN_FRAG));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
