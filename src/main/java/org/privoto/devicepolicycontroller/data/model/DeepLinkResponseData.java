/*
 * Holds a single private enterprise_id string, with only a no-argument constructor and no
 * accessors.
 */
package org.privoto.devicepolicycontroller.data.model;

public class DeepLinkResponseData {
    private String enterprise_id;

    public DeepLinkResponseData() {
    }

}
