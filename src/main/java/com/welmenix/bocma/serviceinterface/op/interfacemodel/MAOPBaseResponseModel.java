package com.welmenix.bocma.serviceinterface.op.interfacemodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supertype of every operation's response. Subclasses read their payload in fromJSON.
 */
public class MAOPBaseResponseModel {

    /**
     * Fills this model from a successful response object; the base has no payload.
     */
    public void fromJSON(JSONObject json) throws JSONException {
    }
}
