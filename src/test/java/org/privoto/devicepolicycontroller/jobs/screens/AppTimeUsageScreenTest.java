package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.row;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.text;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App time usage, opened from Home's drawer: one row per app with its time and its share of the
 * month, the month's total, and the previous month on the left arrow; a new view of the screen
 * takes the old one's place.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTimeUsageScreenTest {

    @Test
    public void showsEachAppsTimeAndShareForTheChosenMonth() throws Exception {
        Screens.forgetEarlierTestsApp();
        App app = (App) RuntimeEnvironment.getApplication();
        install(app, "com.example.mail", "Mail");
        install(app, "com.example.maps", "Maps");
        install(app, "com.example.old", "Old");
        // The rows the usage monitor keeps in the app's database, one per app and day (seconds).
        DPCDatabase db = Room.databaseBuilder(app, DPCDatabase.class, "DPCDatabase")
                .allowMainThreadQueries().build();
        AppTimeUsageDao dao = db.appTimeUsageDao();
        // Each timestamp is midnight plus one millisecond, so the row falls inside its day rather
        // than on the boundary with the day before.
        long today = DateTime.now().withTimeAtStartOfDay().plus(1).getMillis();
        dao.insert(new AppTimeUsage(3600, "com.example.mail", today));
        long firstDay = DateTime.now().dayOfMonth().withMinimumValue().withTimeAtStartOfDay().plus(1)
                .getMillis();
        // Mail needs a second day in this month. That day is the 1st, unless today is the 1st, in
        // which case it is tomorrow, which is still in the same month.
        long otherDay = firstDay != today ? firstDay
                : DateTime.now().plusDays(1).withTimeAtStartOfDay().plus(1).getMillis();
        dao.insert(new AppTimeUsage(1800, "com.example.mail", otherDay));
        dao.insert(new AppTimeUsage(1800, "com.example.maps", today));
        // Old's only row is on the 10th of last month, so it shows only after the left arrow. Its
        // 600 s make "10 min 0 s".
        dao.insert(new AppTimeUsage(600, "com.example.old",
                DateTime.now().minusMonths(1).withDayOfMonth(10).withTimeAtStartOfDay().plus(1).getMillis()));
        // This handle is closed before Home opens. The screen reads the rows from the same named
        // database.
        db.close();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntentFromExtras(app, null)).setup().get();
        ListView drawer = (ListView) home.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        shadowOf(drawer).performItemClick(HomeActivity.NAV_APP_TIME_USAGE);
        Screens.idle();
        RecyclerView list = home.findViewById(R.id.rv_appTimeUsage);
        // The rows arrive after the screen opens, so the test waits for Mail before reading any
        // row.
        EmmServer.waitUntil("usage rows", () -> row(list, R.id.tv_appLabel, "Mail") != null);

        View mail = row(list, R.id.tv_appLabel, "Mail");
        // Mail has 3600 + 1800 = 5400 s of the month's 7200 s, which is 75%. Maps has 1800 s,
        // which is 25%.
        assertEquals("Mail - 75%", text(mail, R.id.tv_appLabel));
        assertEquals("1 h 30 min 0 s", text(mail, R.id.tv_appTimeSpent));
        assertEquals(75, ((ProgressBar) mail.findViewById(R.id.pb_appPercentage)).getProgress());
        View maps = row(list, R.id.tv_appLabel, "Maps");
        assertEquals("Maps - 25%", text(maps, R.id.tv_appLabel));
        assertEquals("30 min 0 s", text(maps, R.id.tv_appTimeSpent));
        assertNull(row(list, R.id.tv_appLabel, "Old"));
        // The total of 7200 s is shown in hours and minutes only, with no seconds.
        assertEquals("2 h 0 min", ((TextView) home.findViewById(R.id.tv_totalUsage)).getText().toString());

        home.findViewById(R.id.iv_leftArrowDatePicker).performClick();
        EmmServer.waitUntil("last month's rows", () -> row(list, R.id.tv_appLabel, "Old") != null);
        assertEquals("Old - 100%", text(row(list, R.id.tv_appLabel, "Old"), R.id.tv_appLabel));
        assertNull(row(list, R.id.tv_appLabel, "Mail"));
        assertEquals("10 min 0 s", ((TextView) home.findViewById(R.id.tv_totalUsage)).getText().toString());

        // Back from another screen, the new view's observers replace the old view's.
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.container_mainContent);
        Screens.recreateView(home, screen);
        // A count above 1 would mean the old view's observer was still attached alongside the new
        // one.
        assertEquals(1, Screens.observers(screen, "getAppUsageList"));
    }

    /**
     * Only a label is set. The rows are matched by this label, not by the package name.
     */
    private static void install(App app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
