/*
 * Collects the five string fields of a private client information request. Each field is null
 * until set and is sent under its bean property name.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.privateclientinfoquery;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPPrivateClientInfoQueryParamsModel {

    /**
     * Nothing here validates or requires any field; a field that is never set stays null.
     */
    private String cardNo;
    private String identifier;
    /**
     * priority and sysChannel are free strings; no allowed values are enforced here.
     */
    private String priority;
    private String sysChannel;
    private String userId;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSysChannel() {
        return sysChannel;
    }

    public void setSysChannel(String sysChannel) {
        this.sysChannel = sysChannel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
