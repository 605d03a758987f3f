// Stand-in for the bank open-platform sign-in SDK's entry point (com.welmenix.bocop.sdk),
// which cannot be had. No sign-in service is rebuilt: authorizeAsr signs in one local user.
package com.welmenix.bocop.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welmenix.bocma.global.MAHttpContext;
import com.welmenix.bocop.sdk.api.bean.oauth.BOCOPOAuthInfo;
import com.welmenix.bocop.sdk.api.event.ResponseListener;
import com.welmenix.bocop.sdk.util.AccessTokenKeeper;

import java.util.UUID;

/**
 * Process-wide sign-in session. The user signed in is named by the system property
 * "welmenix.signin.user" (default "u10001").
 */
public class BOCOPPayApi {
    public static final String SIGNIN_USER_PROPERTY = "welmenix.signin.user";
    public static final String DEFAULT_SIGNIN_USER = "u10001";

    private static BOCOPPayApi sInstance;
    private static Context sContext;

    private String appKey;
    private String appSecret;
    private String loginIp;
    private String loginPort;
    private volatile boolean sessionValid;

    private BOCOPPayApi() {
    }

    public static synchronized BOCOPPayApi getInstance(Context context, String appKey,
            String appSecret) {
        if (sInstance == null) {
            sInstance = new BOCOPPayApi();
        }
        if (sContext == null && context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
        sInstance.appKey = appKey;
        sInstance.appSecret = appSecret;
        return sInstance;
    }

    /** The context recorded by getInstance. */
    public static Context getContext() {
        return sContext;
    }

    /** Records the sign-in host and port; nothing here connects to them. */
    public void initURLIPPort(Context context, String ip, String port, boolean secure,
            String path) {
        loginIp = ip;
        loginPort = port;
    }

    /**
     * Signs in the configured user with a fresh token. onComplete is posted to the main
     * looper, never called inline.
     */
    public void authorizeAsr(Activity activity, boolean flag, final ResponseListener listener) {
        final BOCOPOAuthInfo info = new BOCOPOAuthInfo();
        info.setUserId(System.getProperty(SIGNIN_USER_PROPERTY, DEFAULT_SIGNIN_USER));
        info.setAccess_token(UUID.randomUUID().toString());
        info.setRefresh_token(UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sessionValid = true;
                if (listener != null) {
                    listener.onComplete(info);
                }
            }
        });
    }

    /** Signs out; clears the kept token and the session cookies. Safe to call again. */
    public void delOAuthorize(Context context) {
        sessionValid = false;
        Context c = context != null ? context : sContext;
        if (c != null) {
            AccessTokenKeeper.clear(c);
        }
        MAHttpContext.cookieStore = null;
    }

    /** True after authorizeAsr until delOAuthorize, or while a valid token is kept. */
    public boolean isOAuthSessionValid(Context context) {
        if (sessionValid) {
            return true;
        }
        Context c = context != null ? context : sContext;
        return c != null && AccessTokenKeeper.readAccessToken(c).isSessionValid();
    }
}
