package org.privoto.devicepolicycontroller.cloud.sync.response;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;

/**
 * <p>
 * Processor that hands the app block rules of the sync response to the {@link AppBlockService}.
 * The list sent by the server replaces the current rules; an empty list clears them, and a
 * response without "blocked_apps" leaves them as they are.
 * </p>
 */
public class BlockedAppsProcessor implements ResponseProcessor {

    private final AppBlockService mAppBlockService;

    @Inject
    public BlockedAppsProcessor(AppBlockService appBlockService) {
        mAppBlockService = appBlockService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        if (response.getBlockedApps() != null) {
            mAppBlockService.blockApps(response.getBlockedApps());
        }
    }
}
