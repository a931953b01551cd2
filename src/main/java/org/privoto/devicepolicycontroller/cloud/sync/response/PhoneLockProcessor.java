package org.privoto.devicepolicycontroller.cloud.sync.response;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.lock.LockService;
import org.privoto.devicepolicycontroller.util.CommonUtil;

/**
 * <p>
 * Processor that locks the phone with the pin of the sync response ("lock_pin"). A response
 * without a pin leaves the lock as it is; unlocking comes through the "unlock" push command.
 * </p>
 */
public class PhoneLockProcessor implements ResponseProcessor {

    private final LockService mLockService;

    @Inject
    public PhoneLockProcessor(LockService lockService) {
        mLockService = lockService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        if (!CommonUtil.isEmpty(response.getLockPin())) {
            mLockService.lockPhone(response.getLockPin());
        }
    }
}
