package org.privoto.devicepolicycontroller.cloud.sync.response;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;

/**
 * <p>
 * Processor that lets the private (enterprise) apps be installed. They do not come from a store,
 * so installing from unknown sources is allowed while the server reports private apps
 * ("prv_apps" true) and disallowed when it reports none. Without the flag nothing changes.
 * </p>
 */
public class InstallFromUnknownSourcesProcessor implements ResponseProcessor {

    private final RestrictionRuleService mRestrictionService;

    @Inject
    public InstallFromUnknownSourcesProcessor(RestrictionRuleService restrictionRuleService) {
        mRestrictionService = restrictionRuleService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        if (response.getAppsAvailable() != null) {
            mRestrictionService.setInstallFromUnknownSourcesAllowed(response.getAppsAvailable());
        }
    }
}
