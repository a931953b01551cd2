package org.privoto.devicepolicycontroller.service.wipe;

import android.content.Context;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;

/**
 * Wipes through DevicePolicyManager (needs the wipe-data admin policy). The server is told before
 * the wipe starts, since nothing runs after a successful one, and again when the wipe failed.
 */
public class DPMWipeService implements WipeService {
    private static final String TAG = DPMWipeService.class.getSimpleName();

    private final Context mContext;
    private final UserManager mUserManager;
    private final EmmAPI mEmmAPI;
    private final ExecutorService mExecutorService;

    @Inject
    public DPMWipeService(Context context, UserManager userManager, EmmAPI emmAPI,
                          ExecutorService executorService) {
        mContext = context;
        mUserManager = userManager;
        mEmmAPI = emmAPI;
        mExecutorService = executorService;
    }

    @Override
    public void wipeDevice() {
        // Off the calling thread, because the notice must reach the server before the wipe.
        mExecutorService.runTask(() -> {
            String emmId = mUserManager.getEmmID();
            notifyServer(mEmmAPI.notifyWipingDevice(emmId));
            try {
                // Flag 0 asks for no extra wipe options, such as erasing external storage.
                ServiceUtil.getDPM(mContext).wipeData(0);
            } catch (Exception e) {
                HyperLog.e(TAG, "Wiping device failed", e);
                notifyServer(mEmmAPI.notifyWipingDeviceFailed(emmId));
            }
        });
    }

    /**
     * Synchronous, so it must run off the main thread. Every failure is logged and swallowed, so
     * an unreachable server never keeps the wipe from starting.
     */
    private void notifyServer(Call<Void> call) {
        try {
            if (!call.execute().isSuccessful()) {
                HyperLog.e(TAG, "Server refused " + call.request().url());
            }
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed notifying " + call.request().url(), e);
        }
    }
}
