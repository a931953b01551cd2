package org.privoto.devicepolicycontroller.cloud.sync.response;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.update.AppOutdatedCheck;
import org.privoto.devicepolicycontroller.util.CommonUtil;

/**
 * <p>
 * Processor that passes the latest app version known to the server ("current_app_version") to
 * the {@link AppOutdatedCheck}, which asks the user to update when the installed version is
 * older.
 * </p>
 */
public class FocusAppVersionProcessor implements ResponseProcessor {

    private final AppOutdatedCheck mAppOutdatedCheck;

    @Inject
    public FocusAppVersionProcessor(AppOutdatedCheck appOutdatedCheck) {
        mAppOutdatedCheck = appOutdatedCheck;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        if (!CommonUtil.isEmpty(response.getLatestAppVersion())) {
            mAppOutdatedCheck.checkAppVersion(response.getLatestAppVersion());
        }
    }
}
