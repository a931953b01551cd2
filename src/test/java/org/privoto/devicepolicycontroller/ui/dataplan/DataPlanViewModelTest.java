package org.privoto.devicepolicycontroller.ui.dataplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.DataPlan;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficMonitorService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The data plan editor: what it refuses, and how its button enables, updates or disables the plan
 * kept by TrafficMonitorService.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPlanViewModelTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // DataPlanFragment sets this before it creates its view model.
        DataPlanFragment.context = Robolectric.buildActivity(FragmentActivity.class).create().get();
    }

    @After
    public void tearDown() {
        // The static is cleared so this test's activity is not kept for the next test.
        DataPlanFragment.context = null;
    }

    @Test
    public void enablesTheEnteredPlan() {
        DataPlanViewModel vm = new DataPlanViewModel(app);

        vm.onEnableDataBtnClicked("2.5", "", "");

        assertTrue(TrafficMonitorService.isDataPlanEnabled(app));
        DataPlan plan = TrafficMonitorService.getCurrentDataPlan(app);
        // The limit "2.5" is stored as a float, exactly.
        assertEquals(2.5f, plan.getLimit(), 0f);
        assertEquals("first unit offered is GB (code 1)", 1, plan.getDataType());
        assertEquals(Boolean.TRUE, vm.onDataPlanLimitEnabled().getValue());
        assertEquals(app.getString(R.string.mobile_plan_enabled), vm.getMessage().getValue());
    }

    @Test
    public void refusesAPlanWithoutLimitOrWithoutTheCustomCycleDuration() {
        DataPlanViewModel vm = new DataPlanViewModel(app);

        vm.onEnableDataBtnClicked("", "", "");
        assertEquals(app.getString(R.string.enter_data_plan_limit), ShadowToast.getTextOfLatestToast());

        // Selection 1 is the billing cycle that then requires a cycle duration, as the toast below
        // shows.
        vm.onBillingCycleSelectionChanged(1);
        vm.onEnableDataBtnClicked("2", "", "");
        assertEquals(app.getString(R.string.enter_cycle_duration), ShadowToast.getTextOfLatestToast());

        // Neither refused attempt stored a plan or enabled one.
        assertFalse(TrafficMonitorService.isDataPlanEnabled(app));
        assertNull(TrafficMonitorService.getCurrentDataPlan(app));
    }

    @Test
    public void anEnabledPlanIsRewrittenAfterAnEditAndDisabledOtherwise() {
        new DataPlanViewModel(app).onEnableDataBtnClicked("2", "", "");

        // The screen opened again starts from the stored plan.
        DataPlanViewModel vm = new DataPlanViewModel(app);
        // The stored float limit 2 reads back as "2.0".
        assertEquals("2.0", vm.getLimitText());
        assertEquals(Boolean.TRUE, vm.onDataPlanLimitEnabled().getValue());

        // The trailing true makes the click rewrite the enabled plan instead of turning it off.
        vm.onEnableDataBtnClicked("3", "", "", true);
        assertTrue(TrafficMonitorService.isDataPlanEnabled(app));
        assertEquals(3f, TrafficMonitorService.getCurrentDataPlan(app).getLimit(), 0f);
        assertEquals(app.getString(R.string.plan_updated), vm.getMessage().getValue());

        // Without that flag, the same button disables an enabled plan.
        vm.onEnableDataBtnClicked("3", "", "");
        assertFalse(TrafficMonitorService.isDataPlanEnabled(app));
        assertEquals(Boolean.FALSE, vm.onDataPlanLimitEnabled().getValue());
    }

    @Test
    public void theWarningNeedsAPositiveLimitAndGoesIntoThePlan() {
        DataPlanViewModel vm = new DataPlanViewModel(app);

        vm.onEnableDataWarningClicked("");
        assertEquals(app.getString(R.string.data_warning_setup_eror_msg), vm.getMessage().getValue());
        // A limit of zero is not positive, so the warning stays off.
        vm.onEnableDataWarningClicked("0");
        assertEquals(Boolean.FALSE, vm.onDataWarningEnabled().getValue());

        vm.onEnableDataWarningClicked("1.5");
        assertEquals(Boolean.TRUE, vm.onDataWarningEnabled().getValue());
        // The warning is stored only through the plan that is enabled afterwards.
        vm.onEnableDataBtnClicked("2", "", "");

        assertEquals(1.5f, TrafficMonitorService.getCurrentDataPlan(app).getWarningLimit(), 0f);
    }
}
