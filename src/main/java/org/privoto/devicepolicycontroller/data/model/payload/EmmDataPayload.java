/*
 * Holds only an emm_id string and carries no Gson annotations, unlike EmmPayload.
 */
package org.privoto.devicepolicycontroller.data.model.payload;

public class EmmDataPayload {

    String emm_id;

    public EmmDataPayload(String emm_id) {
        this.emm_id = emm_id;
    }

}
