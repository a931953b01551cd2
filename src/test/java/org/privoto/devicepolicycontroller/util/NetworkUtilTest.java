package org.privoto.devicepolicycontroller.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The connection code the app-block rules read: 0 none, 1 Wi-Fi, 2 mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    private Context context;
    private ConnectivityManager connectivityManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void activeNetworkMapsToItsCode() {
        setActive(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(1, NetworkUtil.getActiveInternetConnection(context));

        setActive(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(2, NetworkUtil.getActiveInternetConnection(context));

        setActive(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(0, NetworkUtil.getActiveInternetConnection(context));

        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtil.getActiveInternetConnection(context));
    }

    private void setActive(int type, boolean connected) {
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
