package org.privoto.devicepolicycontroller.service.restriction;

import org.privoto.devicepolicycontroller.data.model.response.DOModePolicyResponse;

/**
 * Device policies that this app sets while it is device owner. Without device owner every call
 * does nothing (and enableSystemApp returns false).
 */
public interface RestrictionRuleService {

    /**
     * Runs once after provisioning: the default restrictions and the reset-password token that
     * the phone lock reads.
     */
    void setupDefaultPolicies();

    /**
     * Applies the device-owner policy of a sync response. Flags absent from the response are left
     * as they are.
     */
    void applyDOPolicy(DOModePolicyResponse policy);

    /**
     * Allows or forbids installing apps from unknown sources, which the private apps need.
     */
    void setInstallFromUnknownSourcesAllowed(boolean allowed);

    /**
     * Enables a system app that is disabled by default. Returns false when that failed.
     */
    boolean enableSystemApp(String packageName);
}
