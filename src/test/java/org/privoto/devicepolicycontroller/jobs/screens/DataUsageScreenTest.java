package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.idle;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.row;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.text;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.traffic.TestNetworkStats;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Data usage, Home's first screen: the month's total and one row per app from the device's
 * traffic statistics, the month picker, the Wi-Fi/mobile toggles and an app's details dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestNetworkStats.Manager.class, TestNetworkStats.Stats.class})
public class DataUsageScreenTest {

    // Distinct UIDs let per-UID traffic be told apart and mapped back to each package.
    private static final int MAIL_UID = 10101;
    private static final int MAPS_UID = 10102;

    private App app;

    @Before
    public void setUp() {
        Screens.forgetEarlierTestsApp();
        app = (App) RuntimeEnvironment.getApplication();
        // The fake statistics are static and survive between tests, so they are reset before new
        // figures are set.
        TestNetworkStats.reset(app);
        install("com.example.mail", "Mail", MAIL_UID);
        install("com.example.maps", "Maps", MAPS_UID);
        // Received then sent bytes. Wi-Fi is 4,000,000 and mobile is 1,000,000, so the device
        // total is 5,000,000.
        TestNetworkStats.setDeviceTraffic(ConnectivityManager.TYPE_WIFI, 3_000_000, 1_000_000);
        TestNetworkStats.setDeviceTraffic(ConnectivityManager.TYPE_MOBILE, 800_000, 200_000);
        // Mail has 2,500,000 over Wi-Fi and 500,000 over mobile. Maps has 500,000, all over Wi-Fi.
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, MAIL_UID, 2_000_000, 500_000);
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_MOBILE, MAIL_UID, 400_000, 100_000);
        TestNetworkStats.setUidTraffic(ConnectivityManager.TYPE_WIFI, MAPS_UID, 400_000, 100_000);
    }

    @Test
    public void showsTheMonthsTrafficPerAppAndFollowsTheMonthAndTheToggles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntentFromExtras(app, null)).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_appDataUsageList);
        Screens.rows(list);

        // 5,000,000 bytes in all: about 4.8 MB.
        assertEquals("5", label(home, R.id.tv_totalDataUsage));
        assertEquals(app.getString(R.string.MB), label(home, R.id.tv_MBLabel));
        assertEquals(month(0), label(home, R.id.tv_datePickerLabel));
        View mail = row(list, R.id.tv_appLabel, "Mail - ");
        // 3,000,000 bytes / 1,048,576 ≈ 2.86, shown as "2.9 MB". That is 60.0% of the 5,000,000
        // total.
        assertEquals("Mail - 2.9 MB", text(mail, R.id.tv_appLabel));
        assertEquals("60.0%", text(mail, R.id.tv_appDataUsagePercent));
        // 500,000 bytes / 1024 ≈ 488.28, shown as "488.3 KB".
        assertEquals("Maps - 488.3 KB", text(row(list, R.id.tv_appLabel, "Maps - "), R.id.tv_appLabel));

        home.findViewById(R.id.iv_leftArrowDatePicker).performClick();
        Screens.rows(list);
        assertEquals(month(1), label(home, R.id.tv_datePickerLabel));
        // The newest device query must start at midnight on the first day of last month.
        long[] lastQuery = TestNetworkStats.DEVICE_QUERIES.get(TestNetworkStats.DEVICE_QUERIES.size() - 1);
        assertEquals(DateTime.now().minusMonths(1).dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
                .getMillis(), lastQuery[1]);
        // Two clicks from last month leave the picker on this month: the right arrow goes no
        // further than the current month.
        home.findViewById(R.id.iv_rightArrowDatePicker).performClick();
        home.findViewById(R.id.iv_rightArrowDatePicker).performClick();
        Screens.rows(list);
        assertEquals(month(0), label(home, R.id.tv_datePickerLabel));

        // Without Wi-Fi only the mobile traffic counts: 1,000,000 bytes, and Maps used none.
        home.findViewById(R.id.container_wifiToggle).performClick();
        Screens.rows(list);
        assertFalse(((CheckBox) home.findViewById(R.id.cb_wifiToggle)).isChecked());
        assertTrue(((CheckBox) home.findViewById(R.id.cb_mobileToggle)).isChecked());
        // 1,000,000 bytes is under 1 MB (1,048,576), so the total switches to the KB unit.
        assertEquals("976", label(home, R.id.tv_totalDataUsage));
        assertEquals(app.getString(R.string.KB), label(home, R.id.tv_MBLabel));
        assertEquals("Mail - 488.3 KB", text(row(list, R.id.tv_appLabel, "Mail - "), R.id.tv_appLabel));
        assertNull(row(list, R.id.tv_appLabel, "Maps - "));
    }

    @Test
    public void aRowOpensTheAppsDetailsAndFromThereTheSystemAppInfo() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntentFromExtras(app, null)).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_appDataUsageList);
        row(list, R.id.tv_appLabel, "Mail - ").performClick();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Mail", ((TextView) dialog.findViewById(R.id.tv_appLabel)).getText().toString());
        assertEquals("com.example.mail",
                ((TextView) dialog.findViewById(R.id.tv_packageName)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_totalUsage)).getText().length() > 0);

        dialog.findViewById(R.id.btn_appInfo).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // The settings screen gets the app as a "package:" URI.
        assertEquals("package:com.example.mail", info.getDataString());

        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTapWhileTheRowsAreRebuiltOpensNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntentFromExtras(app, null)).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_appDataUsageList);
        // This view is taken before the rebuild, so the click lands on a row whose adapter
        // position is pending.
        View mail = row(list, R.id.tv_appLabel, "Mail - ");

        // New figures arrive and the tap comes before the list is laid out again.
        list.getAdapter().notifyDataSetChanged();
        mail.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String label(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // The expected label is the full English month name and the year, for example "March 2024"
    // style text.
    private static String month(int monthsAgo) {
        return DateTimeFormat.forPattern("MMMM yyyy").withLocale(Locale.US)
                .print(DateTime.now().minusMonths(monthsAgo));
    }

    // The UID is mapped both ways so traffic counted per UID resolves to this package and its
    // label.
    private void install(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
        shadowOf(app.getPackageManager()).setNameForUid(uid, packageName);
    }
}
