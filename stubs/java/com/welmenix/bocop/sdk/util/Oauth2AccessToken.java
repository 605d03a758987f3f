// Stand-in for the bank open-platform sign-in SDK's access token (com.welmenix.bocop.sdk),
// which cannot be had. Holds only what the app and AccessTokenKeeper use.
package com.welmenix.bocop.sdk.util;

import android.text.TextUtils;

/**
 * A kept sign-in token. No expiry is ever set by the app, so a token is valid while it has a
 * value.
 */
public class Oauth2AccessToken {
    private String token = "";
    private String refreshToken = "";
    private String userId = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }
}
