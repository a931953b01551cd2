package org.privoto.devicepolicycontroller.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Upload package size chosen from the active connection's type and mobile subtype.
 */
@RunWith(RobolectricTestRunner.class)
public class BandwithResolverImplTest {

    private ConnectivityManager connectivityManager;
    private BandwithResolverImpl resolver;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        resolver = new BandwithResolverImpl(context);
    }

    /**
     * The subtype only matters for mobile connections; wifi passes 0.
     */
    private void connect(int type, int subtype) {
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void packageSizeFollowsTheActiveConnection() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals(7_680_000L, resolver.getMaxUploadPackageSizeB());

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // 5500 × 1024 × 30 / 8 = 21,120,000 bytes for LTE.
        assertEquals(5500L * 1024 * 30 / 8, resolver.getMaxUploadPackageSizeB());

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        // NR gets 384,000 bytes, far less than LTE.
        assertEquals(384_000L, resolver.getMaxUploadPackageSizeB());

        // With no active network, the size falls back to the wifi value.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals(7_680_000L, resolver.getMaxUploadPackageSizeB());
    }
}
