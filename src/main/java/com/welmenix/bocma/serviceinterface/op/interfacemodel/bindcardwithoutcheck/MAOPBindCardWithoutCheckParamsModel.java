/*
 * Holds the four values of a bindCardWithoutCheck request. The request keys come from the getter
 * names, so renaming getAccountNumber or getTrnType changes what the server receives. A field
 * still null when the request is built is left out rather than sent as null, and the setters play
 * no part in building the request.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.bindcardwithoutcheck;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPBindCardWithoutCheckParamsModel {

    private String accountNumber;
    private String accountType;
    private String trnType;
    private String userId;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getTrnType() {
        return trnType;
    }

    public void setTrnType(String trnType) {
        this.trnType = trnType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
