package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationActivityComponent;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.service.monitor.UserMonitorService;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Setup wizard, opened from the launcher on a provisioned device: granted rows are switched on,
 * a missing row asks for its access, and once the access arrives the wizard restarts itself,
 * finds nothing missing and opens Home.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        Screens.forgetEarlierTestsApp();
        EmmServer.start();
        EmmServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        // This marks the device as provisioned, which is the launcher case these tests cover.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
    }

    /** Everything the wizard asks for is granted except the device administrator. */
    private void grantAllButAdmin() {
        // Each grant here switches one wizard row on. Location needs both the permission and an
        // enabled GPS provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled service is written as "package/class", naming this app's UserMonitorService.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + UserMonitorService.class.getName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // A null from VpnService.prepare means consent was already given.
        ShadowVpnService.setPrepareResult(null);
    }

    /** The user grants the admin access; the wizard's watcher notices and restarts it. */
    private Intent grantAdminAndAwaitRestart(SetupActivity setup) throws InterruptedException {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PrivoToDeviceAdminReceiver.getComponentName(app));
        // The array lets the lambda keep the intent it read, since getNextStartedActivity hands
        // each intent out only once.
        Intent[] restart = new Intent[1];
        EmmServer.waitUntil("wizard restart",
                () -> (restart[0] = shadowOf(setup).getNextStartedActivity()) != null);
        // The wizard restarts itself, not Home.
        assertEquals(SetupActivity.class.getName(), restart[0].getComponent().getClassName());
        return restart[0];
    }

    @Test
    public void aTappedRowAsksForItsAccessAndACompleteSetupOpensHome() throws Exception {
        grantAllButAdmin();
        // The app's launch intent opens the wizard as the launcher does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SetupActivity> controller =
                Robolectric.buildActivity(SetupActivity.class, launch).setup();
        SetupActivity setup = controller.get();

        // Granted rows are on and the admin row is off and shown. Nothing is started while a row
        // is still missing.
        assertTrue(((SwitchCompat) setup.findViewById(R.id.sw_permissions)).isChecked());
        assertTrue(((SwitchCompat) setup.findViewById(R.id.sw_dataUsagePermission)).isChecked());
        assertFalse(((SwitchCompat) setup.findViewById(R.id.sw_adminPermission)).isChecked());
        assertTrue(setup.findViewById(R.id.rl_adminPermission).isShown());
        assertEquals(null, shadowOf(setup).getNextStartedActivity());

        // Tapping the admin row starts the admin request with event_type "admin_request".
        setup.findViewById(R.id.rl_adminPermission).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAdministrationActivityComponent.class.getName(),
                request.getComponent().getClassName());
        assertEquals("admin_request", request.getStringExtra("event_type"));

        Intent restart = grantAdminAndAwaitRestart(setup);

        // The restarted wizard finds nothing missing, so it opens Home, finishes and records that
        // initial setup is done.
        SetupActivity again = Robolectric.buildActivity(SetupActivity.class, restart).setup().get();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertTrue(SetupActivity.isInitialSetupDone(app));
    }

    @Test
    public void theRestartedWizardStillOpensTheScreenItWasStartedFor() throws Exception {
        grantAllButAdmin();
        Intent messages = HomeActivity.createNavigationIntent(app, HomeActivity.TAG_MESSAGES_FRAG);
        // The Home intent for Messages travels inside the wizard's intent.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                SetupActivity.createIntentWithNavigationExtra(app, messages)).setup().get();
        setup.findViewById(R.id.rl_adminPermission).performClick();
        // This takes the admin request off the started activities, so the next one read is the
        // restart.
        shadowOf(app).getNextStartedActivity();

        Intent restart = grantAdminAndAwaitRestart(setup);

        SetupActivity again = Robolectric.buildActivity(SetupActivity.class, restart).setup().get();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The navigation extra survives the restart and reaches Home as "navigation_item".
        assertEquals(HomeActivity.TAG_MESSAGES_FRAG, home.getStringExtra("navigation_item"));
    }
}
