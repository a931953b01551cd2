package org.privoto.devicepolicycontroller.util.hyperlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Log capture: every HyperLog call is stored with its level (the upload: cloud/sync/LogSyncTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HyperLogTest {

    @Before
    public void setUp() {
        HyperLog.initialize(RuntimeEnvironment.getApplication());
        HyperLog.deleteLogs();
    }

    @Test
    public void everyEntryIsStoredWithItsLevel() {
        HyperLog.v("Tag", "verbose");
        HyperLog.d("Tag", "debug");
        HyperLog.i("Tag", "info");
        HyperLog.w("Tag", "warn");
        HyperLog.e("Tag", "boom", new IllegalStateException("cause"));

        List<DeviceLogModel> logs = HyperLog.getDeviceLogs(false);
        assertEquals(5, logs.size());
        List<Integer> levels = new ArrayList<>();
        for (DeviceLogModel log : logs) {
            levels.add(log.getLevel());
        }
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), levels);
        String error = logs.get(4).getDeviceLog();
        assertTrue(error, error.contains("E/Tag: boom"));
        assertTrue(error, error.contains("IllegalStateException: cause"));

        assertEquals(5, HyperLog.getDeviceLogs(true).size());
        assertTrue(HyperLog.getDeviceLogs(false).isEmpty());
    }
}
