/*
 * Holds the query fields for one page of unbilled credit card trades. Each field is a string set
 * by the caller and sent under its bean property name.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPNotBillQueryParamsModel {

    /**
     * lmtamt is passed through unchanged; nothing here parses it.
     */
    private String lmtamt;
    private String userId;
    private String currency;
    /**
     * These paging values are kept as strings, so the caller must format them; nothing here parses
     * or bounds them.
     */
    private String startNumber;
    private String selectNumber;

    /**
     * The accessor names fix the bean property name, and so the JSON key; renaming them changes
     * what is sent.
     */
    public String getLmtamt() {
        return lmtamt;
    }

    public void setLmtamt(String lmtamt) {
        this.lmtamt = lmtamt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
