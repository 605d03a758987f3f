// Stand-in for the bank open-platform sign-in SDK's response bean (com.welmenix.bocop.sdk),
// which cannot be had. Holds only what the app and PublicResponseBean use.
package com.welmenix.bocop.sdk.api.bean;

import java.io.Serializable;

/**
 * Base of every sign-in response. The state is private, so PublicResponseBean's own public
 * fields of the same names are not hidden by these.
 */
public class ResponseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msgcde = "";
    private String rtnmsg = "";

    public String getMsgcde() {
        return msgcde;
    }

    public void setMsgcde(String msgcde) {
        this.msgcde = msgcde;
    }

    public String getRtnmsg() {
        return rtnmsg;
    }

    public void setRtnmsg(String rtnmsg) {
        this.rtnmsg = rtnmsg;
    }
}
