package org.privoto.devicepolicycontroller.cloud.sync.response;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.response.DeviceInfoSyncResponse;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;

/**
 * <p>
 * Processor for the device owner policy ("do_mode_policy") of the sync response, which the
 * {@link RestrictionRuleService} applies. A response without the policy leaves the restrictions
 * as they are.
 * </p>
 */
public class DOPolicyProcessor implements ResponseProcessor {

    private final RestrictionRuleService mRestrictionService;

    @Inject
    public DOPolicyProcessor(RestrictionRuleService restrictionRuleService) {
        mRestrictionService = restrictionRuleService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processResponse(DeviceInfoSyncResponse response) {
        if (response.getDOPolicy() != null) {
            mRestrictionService.applyDOPolicy(response.getDOPolicy());
        }
    }
}
