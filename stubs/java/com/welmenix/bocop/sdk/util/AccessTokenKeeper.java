// Stand-in for the bank open-platform sign-in SDK's token store (com.welmenix.bocop.sdk),
// which cannot be had. Holds only what the app and the stand-in BOCOPPayApi use.
package com.welmenix.bocop.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one Oauth2AccessToken in SharedPreferences.
 */
public class AccessTokenKeeper {
    private static final String PREFS_NAME = "bocop_oauth_token";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USER_ID = "user_id";

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        prefs(context).edit()
                .putString(KEY_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putString(KEY_USER_ID, token.getUserId())
                .commit();
    }

    /**
     * Never null: an empty (invalid) token when none is kept.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(prefs.getString(KEY_TOKEN, ""));
        token.setRefreshToken(prefs.getString(KEY_REFRESH_TOKEN, ""));
        token.setUserId(prefs.getString(KEY_USER_ID, ""));
        return token;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
