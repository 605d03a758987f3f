package com.welmenix.bocma.serviceinterface.op.interfacemodel.encryptquery;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPEncryptQueryParamsModel {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
