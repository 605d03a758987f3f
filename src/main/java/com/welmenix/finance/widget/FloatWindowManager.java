package com.welmenix.finance.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welmenix.finance.tools.FinanceLogger;

/**
 * Shows and removes the float windows. At most one of the two windows is shown at a time. All
 * calls run on the main thread.
 */
public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";

    private static FloatWindowSmallView smallWindow;
    private static FloatWindowBigView bigWindow;
    /** The manager that added the windows, so that the same one removes them. */
    private static WindowManager windowManager;

    /** Shows the small window if no window is shown; otherwise does nothing. */
    public static void refreshFloatWindow(Context context) {
        if (smallWindow == null && bigWindow == null) {
            FloatWindowSmallView view = new FloatWindowSmallView(context);
            if (addWindow(context, view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) {
                smallWindow = view;
            }
        }
    }

    /** Replaces the small window by the big one; called when the small window is tapped. */
    static void openBigWindow(Context context) {
        removeSmallWindow(context);
        if (bigWindow == null) {
            FloatWindowBigView view = new FloatWindowBigView(context);
            // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE, on which the big view closes itself.
            if (addWindow(context, view, FloatWindowBigView.viewWidth,
                    FloatWindowBigView.viewHeight, Gravity.CENTER,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)) {
                bigWindow = view;
            }
        }
    }

    /** Removes the small window if it is shown. */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    /** Removes the big window if it is shown. */
    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            windowManager.removeView(bigWindow);
            bigWindow = null;
        }
    }

    private static boolean addWindow(Context context, View view, int width, int height,
            int gravity, int flags) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = flags;
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        try {
            windowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            // Without the overlay permission the window is refused; the next refresh tries again.
            FinanceLogger.d(TAG, "Float window not shown: " + e);
            return false;
        }
    }
}
