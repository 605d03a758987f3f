package com.welmenix.finance.views.personalcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Read-only 3x3 preview of a gesture. Points are numbered as in {@link LockView}: 0-2 the top
 * row, 3-5 the middle row, 6-8 the bottom row, left to right.
 */
public class NinePointView extends View {

    private Paint normalPaint = new Paint();
    private Paint selectedPaint = new Paint();

    /** Digits '0'..'8' of the points to highlight; null shows none. */
    private String seletedPoint;

    public NinePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(Color.LTGRAY);
        selectedPaint.setAntiAlias(true);
        // Same colour as LockView's line.
        selectedPaint.setColor(Color.parseColor("#00aebb"));
    }

    /** Shows the given pattern string; null clears the preview. */
    public void setSeletedPoint(String seletedPoint) {
        this.seletedPoint = seletedPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        float radius = Math.min(cellW, cellH) / 3f;
        for (int i = 0; i < 9; i++) {
            float cx = (i % 3) * cellW + cellW / 2;
            float cy = (i / 3) * cellH + cellH / 2;
            boolean selected = seletedPoint != null
                    && seletedPoint.indexOf((char) ('0' + i)) >= 0;
            canvas.drawCircle(cx, cy, radius, selected ? selectedPaint : normalPaint);
        }
    }
}
