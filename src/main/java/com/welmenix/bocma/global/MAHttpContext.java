package com.welmenix.bocma.global;

import org.apache.http.client.CookieStore;

/**
 * Process-wide HTTP state shared by MAHttpUtils.
 */
public class MAHttpContext {

    /** Session cookies of the last successful call; null until then. */
    public static CookieStore cookieStore;

    private MAHttpContext() {
    }
}
