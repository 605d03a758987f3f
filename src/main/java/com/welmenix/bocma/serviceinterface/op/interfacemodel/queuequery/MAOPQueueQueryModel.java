/*
 * Reads four waiting-number strings from a queue query response, one per queue kind named in the
 * keys, and exposes them through getters.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.queuequery;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of queueQuery.
 */
public class MAOPQueueQueryModel extends MAOPBaseResponseModel {

    /**
     * Counts are kept as strings. A missing key gives an empty string, which Integer.parseInt
     * would reject, so callers doing arithmetic must check first.
     */
    private String commonPublicWaitNumber;
    private String vipPubWaitNumber;
    private String commonPrivateWaitNumber;
    /**
     * The key string in fromJSON matches this field's name exactly; change both together.
     */
    private String vipPriviateWaitNumber;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Each value is read on its own, so one missing key leaves the other three intact.
        commonPublicWaitNumber = json.optString("commonPublicWaitNumber");
        vipPubWaitNumber = json.optString("vipPubWaitNumber");
        commonPrivateWaitNumber = json.optString("commonPrivateWaitNumber");
        vipPriviateWaitNumber = json.optString("vipPriviateWaitNumber");
    }

    public String getCommonPublicWaitNumber() {
        return commonPublicWaitNumber;
    }

    public String getVipPubWaitNumber() {
        return vipPubWaitNumber;
    }

    public String getCommonPrivateWaitNumber() {
        return commonPrivateWaitNumber;
    }

    public String getVipPriviateWaitNumber() {
        return vipPriviateWaitNumber;
    }
}
