/*
 * Carries the seventeen text fields of a cash order request, storing each exactly as set with no
 * checks or conversion. The request is built by calling the public getters, so each getXxx below
 * yields one key named after it (getBranchNumber gives branchNumber). Any field left null is
 * dropped from the request rather than sent as JSON null. Setters play no part in building the
 * request.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.cashorder;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPCashOrderParamsModel {

    private String userId;
    private String currency;
    /**
     * Text here, unlike the int cardType of MAOPBankCard, so it travels as a JSON string.
     */
    private String cardType;
    private String cardNumber;
    /**
     * orderTime and orderDate are plain strings sent as given; this bean neither checks nor
     * applies any date or time format.
     */
    private String orderTime;
    private String orderDate;
    /**
     * Held as text, so the amount is sent as a JSON string exactly as set: "100.50" stays "100.50"
     * and never becomes a JSON number.
     */
    private String amount;
    private String filler;
    private String language;
    private String businessType;
    private String branchNumber;
    private String mobile;
    private String customerNumber;
    private String customerName;
    private String sex;
    private String birth;
    private String customerGrade;

    /**
     * Renaming any getter below renames its key in the request, because keys are derived from
     * getter names and not from field names.
     */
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFiller() {
        return filler;
    }

    public void setFiller(String filler) {
        this.filler = filler;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBranchNumber() {
        return branchNumber;
    }

    public void setBranchNumber(String branchNumber) {
        this.branchNumber = branchNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCustomerGrade() {
        return customerGrade;
    }

    public void setCustomerGrade(String customerGrade) {
        this.customerGrade = customerGrade;
    }
}
