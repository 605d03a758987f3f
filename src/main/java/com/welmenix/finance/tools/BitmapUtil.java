package com.welmenix.finance.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * A copy of src scaled by scale in both directions. src is not recycled. A null src, or a
     * scale that is not above 0, gives src back unchanged.
     */
    public static Bitmap zoom(Bitmap src, float scale) {
        if (src == null || !(scale > 0)) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
