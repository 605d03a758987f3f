/*
 * Carries the six request parameters as strings with plain getters and setters; nothing checks,
 * trims or converts a value, so each field stays null until its setter is called.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPYetBillQueryParamsModel {

    /**
     * The getter and setter names give the JSON keys, so renaming one changes the key the request
     * sends even if the field keeps its name.
     */
    private String limitamt;
    private String accDate;
    private String currency;
    private String startNumber;
    private String selectNumber;
    private String userId;

    public String getLimitamt() {
        return limitamt;
    }

    public void setLimitamt(String limitamt) {
        this.limitamt = limitamt;
    }

    public String getAccDate() {
        return accDate;
    }

    public void setAccDate(String accDate) {
        this.accDate = accDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public String getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(String selectNumber) {
        this.selectNumber = selectNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
