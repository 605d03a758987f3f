/*
 * Gathers the eleven string fields of a bind-card check-message request: the card, the customer,
 * an identification number and type, the mobile number and the message. Each field is null until
 * set and is sent under its bean property name. Nothing here validates values or checks that the
 * fields agree with one another.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.sendmsgonbindcard;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPSendMsgOnBindCardParamsModel {

    /**
     * The card number is held as given, with no format, length or check-digit test here.
     */
    private String cardNumber;
    private String cardPurpose;
    /**
     * carothName is sent under exactly that key; its getter and setter names fix it.
     */
    private String carothName;
    /**
     * checkMsg and msgFlag are plain strings, and no allowed values are enforced here.
     */
    private String checkMsg;
    private String cusId;
    private String cusName;
    /**
     * idNumber and idType are stored independently; nothing ties a number to a type here.
     */
    private String idNumber;
    private String idType;
    /**
     * mobileNumber is taken as given, with no format or length check.
     */
    private String mobileNumber;
    private String msgFlag;
    /**
     * userId stays null if never set and is then sent as such.
     */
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

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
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
