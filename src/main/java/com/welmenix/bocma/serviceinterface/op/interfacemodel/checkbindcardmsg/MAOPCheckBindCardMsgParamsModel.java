/*
 * Holds the seven text values of a checkBindCardMsg request, stored as given. The request is built
 * from the public getters, so each getter name fixes one key and a null field is omitted from the
 * request. Setters are not consulted when the request is built.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.checkbindcardmsg;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPCheckBindCardMsgParamsModel {

    private String cardNumber;
    private String cardPurpose;
    /**
     * The key sent is carothName, spelled exactly as in getCarothName; changing that spelling
     * changes the request key.
     */
    private String carothName;
    private String checkCode;
    private String mobileNumber;
    private String msgFlag;
    private String userId;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardPurpose() {
        return cardPurpose;
    }

    public void setCardPurpose(String cardPurpose) {
        this.cardPurpose = cardPurpose;
    }

    public String getCarothName() {
        return carothName;
    }

    public void setCarothName(String carothName) {
        this.carothName = carothName;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(String msgFlag) {
        this.msgFlag = msgFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
