/*
 * Draws a standalone bar chart on its own canvas, with fixed axis labels and bars that can be
 * dragged sideways. setValue stores the models and scales their heights. The first draw that has a
 * real height rescales the bars, lays them out right-aligned and clips them through computeRect.
 * Each drag step feeds moveDistance into computeRect. computeRect shifts the unclipped rects, or
 * snaps them to one edge, and then rebuilds validRects, the clipped copies that onDraw paints.
 */
package com.welmenix.finance.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HistogramView extends View {

    private Paint rectPaint;
    private Paint textPaint;

    private int rectWidth;

    /**
     * These track the extent of the bar row and shift with the bars in computeRect. The edge
     * checks there use them.
     */
    private int currentLeft;
    private int currentRight;
    private int height;
    private int width;

    private RectF bottomRect;
    private int devider;// 两矩形中心间距
    private int bottomHeight;// 底部高度，包括文件高度间距，文字高度
    private int space;// 刻度线之间的间距
    private int left;

    private float measureText;

    /** 存放所有的矩形 */
    List<RectF> rects = new ArrayList<RectF>();

    private int moveDistance = 0;

    private DisplayMetrics displayMetrics;

    /** 存放待显示的矩形 */
    List<RectF> validRects = new ArrayList<RectF>();

    /**
     * Stays at 10 until setValue gives the real count.
     */
    private int valueSize = 10;

    private int startX = 0;

    private List<HistogramModel> values;

    public HistogramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistogramView(Context context) {
        super(context);
        init();
    }

    private void init() {
        displayMetrics = getContext().getResources().getDisplayMetrics();

        textPaint = new Paint();
        textPaint.setTextSize(25);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        rectPaint = new Paint();
        rectPaint.setColor(Color.GRAY);
        rectPaint.setAntiAlias(true);
        rectPaint.setStrokeWidth(2);

        // left reserves room for the widest axis label, "15000" at text size 25, plus 15 px. Bar
        // centres are 80 px apart and bars are 30 px wide.
        rectWidth = 30;
        bottomHeight = 40;
        devider = 80;
        measureText = textPaint.measureText("15000");
        left = (int) (15 + measureText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout runs only while height is 0, so if getHeight still returns 0 it runs again on the
        // next draw.
        if (height == 0) {

            this.height = getHeight();
            // 需考虑底部字体高度,同时也加了与下边的距离
            this.width = getWidth();
            bottomRect = new RectF(0, height - bottomHeight, width, height);

            // Three tick spaces sit above the bottom band. With height 300 and bottomHeight 40,
            // space = (300 - 80) / 3 = 73.
            space = (height - bottomHeight * 2) / 3;
            // The bar heights are scaled again now that the height is known.
            setValue(values);
            reComputeRect(false);

            computeRect();
        }
        drawBack(canvas);
        for (RectF rectF : validRects) {
            canvas.drawRect(rectF, rectPaint);
        }
    }

    private void drawBack(Canvas canvas) {

        // The tick labels are fixed strings and do not follow the data. Adding 10 to the baseline
        // pushes each label below its tick line.
        canvas.drawRect(bottomRect, rectPaint);
        canvas.drawLine(0, 0, 0, height, rectPaint);
        canvas.drawLine(0, height - bottomHeight - space, 8, height
                        - bottomHeight - space, rectPaint);
        canvas.drawText("5000", 10, height - bottomHeight - space + 10,
                textPaint);
        canvas.drawLine(0, height - bottomHeight - space * 2, 8, height
                        - bottomHeight - space * 2, rectPaint);
        canvas.drawText("10000", 10, height - bottomHeight - space * 2 + 10,
                textPaint);
        canvas.drawLine(0, height - bottomHeight - space * 3, 8, height
                        - bottomHeight - space * 3, rectPaint);
        canvas.drawText("15000", 10, height - bottomHeight - space * 3 + 10,
                textPaint);
    }

    public static final class HistogramModel {
        public String title;
        public int value;
        int histogramHeight;
        // 图矩形
        RectF rectf;
    }

    /**
     * This only keeps the values and updates valueSize and each model's histogramHeight. The rects
     * built on the first draw are not rebuilt here.
     */
    public void setValue(List<HistogramModel> values) {
        // A null list leaves the previous values in place. Before the first draw height is still
        // 0, so the heights computed here are replaced when onDraw calls this again.
        if (values != null) {
            this.values = values;
            int max = getMaxValue(values);
            valueSize = values.size();
            float unit = getUnit(max);

            for (HistogramModel histogramModel : values) {
                histogramModel.histogramHeight = (int) (histogramModel.value * unit);
            }
        }
    }

    private float getUnit(int max) {
        // With height 300, bottomHeight 40 and max 1000, unit is 0.26, so a value of 500 gives a
        // bar 130 px tall. A max of 0 makes this division by zero.
        return (float) (height - bottomHeight) / max;
    }

    /**
     * Right-aligned: bar i has its right edge at width - devider * i, so index 0 is rightmost.
     * With width 600, the right edges are 600, 520, 440. Left-aligned: bar i starts at left + 80 *
     * i. Both cases reset moveDistance.
     */
    private void reComputeRect(boolean isFromLeft) {
        rects.clear();

        if (isFromLeft) {
            for (int i = 0; i < valueSize; i++) {
                int rectLeft = left + devider * i;
                int rectRight = rectLeft + rectWidth;

                // Without values, every bar's top sits at bottomHeight.
                rects.add(new RectF(rectLeft, values == null ? bottomHeight : height
                        - bottomHeight - values.get(i).histogramHeight, rectRight, height
                        - bottomHeight));
            }
            currentRight = left + devider * (valueSize - 1);
            currentLeft = left;
        } else {
            for (int i = 0; i < valueSize; i++) {
                int rectRight = width - devider * i;
                int rectLeft = rectRight - rectWidth;

                rects.add(new RectF(rectLeft, values == null ? bottomHeight : height
                        - bottomHeight - values.get(i).histogramHeight, rectRight, height
                        - bottomHeight));
            }
            currentRight = width;
            currentLeft = width - devider * (valueSize - 1);
        }
        moveDistance = 0;
    }

    /**
     * A rightward drag while the first bar is already at or past the left margin snaps the bars
     * back to left-aligned. Otherwise the bars shift by moveDistance and are clipped to [left,
     * width]. A leftward drag once the right end is inside the view realigns them to the right.
     */
    private void computeRect() {

        // After either reset, moveDistance is 0 and the recursive call lands in the middle branch.
        // That branch shifts by nothing and only clips, so the recursion goes one level deep.
        if (currentLeft >= left && moveDistance > 0) {// 往右移 不够时（不够直接现实前多少个）

            reComputeRect(true);
            computeRect();

        } else if (currentRight > width || moveDistance >= 0) {// 往zuo移
            // The rects keep their unclipped positions across drags. Clipping happens only on the
            // copies below.
            currentLeft += moveDistance;
            currentRight += moveDistance;
            for (RectF rect : rects) {
                rect.left += moveDistance;
                rect.right += moveDistance;
            }
            // 对无效地方进行修正
            validRects.clear();
            for (int i = 0; i < rects.size(); i++) {
                RectF rf = new RectF(rects.get(i));
                // A bar that crosses the margin is cut at left, and one wholly past it is dropped.
                // The right edge at width works the same way.
                if (rf.left <= left) {
                    rf.left = left;
                    if (rf.right <= left)
                        continue;
                }
                if (rf.right >= width) {
                    rf.right = width;
                    if (rf.left >= width)
                        continue;
                }
                validRects.add(rf);
            }
        } else {// 不够时（不够直接重新排列，如果多了就要修改移动的距离（坐标点重置））
            reComputeRect(false);
            computeRect();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The bars move half the finger's travel since the last event. For example, a 40
                // px drag to the right gives moveDistance 20.
                moveDistance = (int) (event.getX() - startX) / 2;
                startX = (int) event.getX();
                computeRect();
                invalidate();

                break;
            default:
                break;
        }
        // Returning true keeps ACTION_MOVE events coming after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Without a size constraint, the height defaults to 300 px and the width to 90% of the
        // screen width.
        if (mode == MeasureSpec.UNSPECIFIED) {
            heightSize = 300;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            widthSize = (int) (0.9f * displayMetrics.widthPixels);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 返回所有数据中的最大值
     */
    private int getMaxValue(List<HistogramModel> values) {
        // An empty list returns -1.
        int max = -1;
        for (HistogramModel histogramModel : values) {
            if (max < histogramModel.value) {
                max = histogramModel.value;
            }
        }
        return max;
    }
}
