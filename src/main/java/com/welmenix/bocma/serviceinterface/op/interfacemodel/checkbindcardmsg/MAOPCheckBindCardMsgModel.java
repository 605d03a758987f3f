/*
 * Keeps the result value of a successful checkBindCardMsg reply as text. An absent key leaves an
 * empty string, and no other part of the reply is read.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.checkbindcardmsg;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of checkBindCardMsg.
 */
public class MAOPCheckBindCardMsgModel extends MAOPBaseResponseModel {

    private String result;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        result = json.optString("result");
    }

    public String getResult() {
        return result;
    }
}
