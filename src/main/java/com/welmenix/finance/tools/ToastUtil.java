/*
 * Shows a string resource as a short toast on the given context.
 */
package com.welmenix.finance.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class ToastUtil {

    public static void toastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
