// Stand-in for the bank open-platform sign-in SDK's OAuth result bean (com.welmenix.bocop.sdk),
// which cannot be had. Holds only what the app and the stand-in BOCOPPayApi use.
package com.welmenix.bocop.sdk.api.bean.oauth;

/**
 * The signed-in user and the tokens handed out at sign-in.
 */
public class BOCOPOAuthInfo extends PublicResponseBean {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String access_token;
    private String refresh_token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
