package org.privoto.devicepolicycontroller.ui.appusage;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The month picker of the app time usage screen opens on the current month, goes back freely and
 * refuses to go past the current month (the data usage screen's: jobs/screens/DataUsageScreenTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MonthNavigationTest {

    /**
     * A fixed locale keeps the month names predictable, for comparison with the view model's
     * label.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormat.forPattern("MMMM yyyy")
            .withLocale(Locale.US);

    /**
     * Both labels are taken when the test instance is made. A run that crosses a month boundary
     * fails.
     */
    private final String thisMonth = MONTH.print(DateTime.now());
    private final String lastMonth = MONTH.print(DateTime.now().minusMonths(1));

    @Test
    public void appTimeUsageStopsAtTheCurrentMonth() {
        AppUsageViewModel vm = new AppUsageViewModel(RuntimeEnvironment.getApplication());
        assertEquals(thisMonth, vm.getCurrentDateLabel().getValue());

        // From the current month, "next" is refused and the label stays the same.
        vm.onNextIntervalBtnClicked();
        assertEquals(thisMonth, vm.getCurrentDateLabel().getValue());

        vm.onPreviousIntervalBtnClicked();
        assertEquals(lastMonth, vm.getCurrentDateLabel().getValue());

        // The first "next" comes back to the current month, and the second is refused.
        vm.onNextIntervalBtnClicked();
        vm.onNextIntervalBtnClicked();
        assertEquals(thisMonth, vm.getCurrentDateLabel().getValue());
    }
}
