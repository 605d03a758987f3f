/*
 * Draws one bar column for Histogram. A bar of fixed width is centred horizontally and runs up
 * from the bottom edge, with its value text centred just above it. The colour depends on
 * isSelected. Geometry is computed only on the first draw with a non-zero width, so a later
 * setRectHeightRatio does not change the bar height.
 */
package com.welmenix.finance.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welmenix.finance.R;

public class HistogramViewItem extends View {

    public HistogramViewItem(Context context) {
        super(context);
        init();
    }

    public HistogramViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistogramViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private Paint rectPaint;
    private Paint textPaint;

    private int rectWidth;// 直方图宽度

    private int width;
    private int height;
    private RectF rectF;

    private float top;

    /**
     * The ratio of the usable height, which is the view height minus two text heights, that the
     * bar fills.
     */
    private float heightRatio = 0.6f;

    private String title;

    private int textSize;

    private int rect_color_normal;

    private int rect_color_selected;

    /**
     * Histogram writes these fields directly to mark the selection and identify which column was
     * clicked.
     */
    public boolean isSelected;

    /** 索引，用于区分是点中哪一个 */
    public int position;

    private void init() {
        textSize = (int) (getResources()
                .getDimension(R.dimen.scale_textsize));

        rectWidth = (int) (getResources()
                .getDimension(R.dimen.rectwidth));

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);// 文字颜色
        textPaint.setTextSize(textSize);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);

        rect_color_normal = getResources().getColor(R.color.rect_color);
        rect_color_selected = getResources().getColor(
                R.color.rect_color_selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            // With height 200, textSize 20 and ratio 0.5, top = 200 - 160 * 0.5 = 120.
            int left = (width - rectWidth) / 2;
            // top需减去底部线高和两个字高
            top = height - (height - textSize * 2) * heightRatio;

            rectF = new RectF(left, top, left + rectWidth, height);
        }
        if (isSelected)
            rectPaint.setColor(rect_color_selected);
        else
            rectPaint.setColor(rect_color_normal);

        canvas.drawRect(rectF, rectPaint);

        // setText must be called before the first draw, since the title is measured and drawn
        // here.
        float measureText = textPaint.measureText(title);
        canvas.drawText(title, (width - measureText) / 2, top - textSize / 2,
                textPaint);
    }

    public void setText(String text) {
        this.title = text;
    }

    public void setRectHeightRatio(float ratio) {
        this.heightRatio = ratio;
    }

}
