// Stand-in for the bank open-platform sign-in SDK's result listener (com.welmenix.bocop.sdk),
// which cannot be had. Declares exactly the methods LoginActivity overrides.
package com.welmenix.bocop.sdk.api.event;

import com.welmenix.bocop.sdk.api.bean.ResponseBean;

/**
 * Receives the outcome of a sign-in, on the main thread.
 */
public interface ResponseListener {
    /** Signed in; the bean is a BOCOPOAuthInfo. */
    void onComplete(ResponseBean bean);

    /** An I/O or parse problem. */
    void onException(Exception e);

    /** A sign-in error. */
    void onError(Error e);

    /** The user cancelled. */
    void onCancel();
}
