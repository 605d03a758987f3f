/*
 * Mutable request bean for the SMS sent after a card is bound, holding eleven string fields behind
 * plain getters and setters. It does no validation or conversion, so every field stays null until
 * its setter runs, and the caller must fill each one the request needs.
 */
package com.welmenix.finance.models.sendmessage;

/**
 * 绑定卡后下发短信Model
 */
public class SendMessageRequestModel {

    /**
     * Each setter stores its argument unchanged, so empty strings, nulls or repeated values go
     * through as given.
     */
    private String cardpurp;
    private String carothname;
    private String checkmsg;
    private String cusid;
    private String cusname;
    private String idno;
    private String idtype;
    private String mobleno;
    private String msgflag;
    private String cardno;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Declared after its accessors, which changes nothing in Java; it is a field like the others
     * and starts null.
     */
    private String userid;

    public String getCusname() {
        return cusname;
    }

    public void setCusname(String cusname) {
        this.cusname = cusname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getCardpurp() {
        return cardpurp;
    }

    public void setCardpurp(String cardpurp) {
        this.cardpurp = cardpurp;
    }

    public String getCarothname() {
        return carothname;
    }

    public void setCarothname(String carothname) {
        this.carothname = carothname;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getCheckmsg() {
        return checkmsg;
    }

    public void setCheckmsg(String checkmsg) {
        this.checkmsg = checkmsg;
    }

    public String getMobleno() {
        return mobleno;
    }

    public void setMobleno(String mobleno) {
        this.mobleno = mobleno;
    }

    public String getMsgflag() {
        return msgflag;
    }

    public void setMsgflag(String msgflag) {
        this.msgflag = msgflag;
    }

    public String getCusid() {
        return cusid;
    }

    public void setCusid(String cusid) {
        this.cusid = cusid;
    }
}
