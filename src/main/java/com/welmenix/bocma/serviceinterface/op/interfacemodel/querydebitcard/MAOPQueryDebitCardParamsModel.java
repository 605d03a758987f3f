package com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPQueryDebitCardParamsModel {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
