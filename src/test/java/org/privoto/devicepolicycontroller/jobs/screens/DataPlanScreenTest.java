package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.idle;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.DataPlan;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficMonitorService;
import org.privoto.devicepolicycontroller.ui.dataplan.DataPlanFragment;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The data plan editor, opened from the data usage screen's "Set data plan" button: it refuses a
 * plan without its billing cycle's length, then sets, updates and disables the plan, starting and stopping the
 * data-plan monitor. A new view of the editor replaces the old one's observers, and a closed Home
 * is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPlanScreenTest {

    @Test
    public void setsUpdatesAndDisablesThePlanWithItsMonitor() {
        Screens.forgetEarlierTestsApp();
        App app = (App) RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntentFromExtras(app, null)).setup().get();
        // Lets the data usage screen finish filling its list before its button is pressed.
        Screens.rows(home.findViewById(R.id.rv_appDataUsageList));
        home.findViewById(R.id.btn_setDataPlan).performClick();
        idle();
        assertEquals(DataPlanFragment.class, home.getSupportFragmentManager()
                .findFragmentById(R.id.container_mainContent).getClass());
        assertEquals(app.getString(R.string.nav_data_plan), String.valueOf(home.getTitle()));
        // Clears earlier starts so the next started service seen is the one caused by the editor.
        shadowOf(app).clearStartedServices();

        Button button = home.findViewById(R.id.btn_setupDataPlan);
        EditText limit = home.findViewById(R.id.et_dataLimit);
        Spinner cycle = home.findViewById(R.id.sp_billingCycle);
        // A custom billing cycle needs its length in days.
        cycle.setSelection(1);
        // Laid out again so the custom cycle's length field is in the view tree before it is
        // emptied.
        Screens.layout(home);
        ((EditText) home.findViewById(R.id.et_cycleDuration)).setText("");
        limit.setText("750");
        button.performClick();
        idle();
        assertEquals(app.getString(R.string.enter_cycle_duration), ShadowToast.getTextOfLatestToast());
        // A refused plan starts no monitor.
        assertNull(shadowOf(app).getNextStartedService());
        // Cycle 0 needs no length, so the next click can succeed.
        cycle.setSelection(0);
        Screens.layout(home);

        ((Spinner) home.findViewById(R.id.sp_dataLimit)).setSelection(1);  // MB
        Screens.layout(home);
        button.performClick();
        idle();
        assertEquals(app.getString(R.string.mobile_plan_enabled), ShadowToast.getTextOfLatestToast());
        assertMonitorStarted(app);
        DataPlan plan = TrafficMonitorService.getCurrentDataPlan(app);
        assertEquals(750f, plan.getLimit(), 0f);
        // The spinner position (1) and the stored data type (0) differ for MB.
        assertEquals("MB is code 0", 0, plan.getDataType());

        // Changing the limit of an enabled plan turns the button into "update".
        limit.setText("900");
        idle();
        assertEquals(app.getString(R.string.update_data_plan), button.getText().toString());
        button.performClick();
        idle();
        assertEquals(app.getString(R.string.plan_updated), ShadowToast.getTextOfLatestToast());
        assertMonitorStarted(app);
        assertEquals(900f, TrafficMonitorService.getCurrentDataPlan(app).getLimit(), 0f);

        // With the plan already at 900, the same button now disables it. It stops the monitor and
        // goes back to "set".
        button.performClick();
        idle();
        assertFalse(TrafficMonitorService.isDataPlanEnabled(app));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(TrafficMonitorService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(app.getString(R.string.set_data_plan), button.getText().toString());
    }

    @Test
    public void aNewViewOfTheEditorTakesTheOldOnesPlaceAndAClosedHomeIsLetGo() {
        Screens.forgetEarlierTestsApp();
        App app = (App) RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntent(app, HomeActivity.TAG_DATA_PLAN_FRAG)).setup();
        idle();
        Fragment editor = controller.get().getSupportFragmentManager().findFragmentById(R.id.container_mainContent);

        Screens.recreateView(controller.get(), editor);
        // Each LiveData keeps exactly one observer after the view is recreated.
        assertEquals(1, Screens.observers(editor, "getMessage"));
        assertEquals(1, Screens.observers(editor, "onDataPlanLimitEnabled"));

        controller.pause().stop().destroy();
        // Destroying Home must clear the editor's static context.
        assertNull(DataPlanFragment.context);
    }

    /**
     * Consumes the next started service, so it is called once per expected start.
     */
    private static void assertMonitorStarted(App app) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrafficMonitorService.class.getName(), started.getComponent().getClassName());
        assertTrue(TrafficMonitorService.isDataPlanEnabled(app));
    }
}
