/*
 * Custom View that draws a line chart of integer values above a row of labels taken from the
 * month_name string array. Each onDraw reads the current size, derives a vertical scale in
 * getUnit, and draws the baseline and the labels in equal columns. It then joins the points with
 * lines and finally stamps the point bitmap over each point. Values start as a built-in sample;
 * setValues replaces them but does not redraw. recycle frees the bitmap, so it must only be called
 * once the view will not draw again.
 */
package com.welmenix.finance.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welmenix.finance.R;

/*******************************************************
 * 类说明：计算最大值, 趋势显示组件
 * 
 *********************************************************/
public class TrendChart extends View {
	private int width;

	private int height;

	private Paint textPaint;

	private Paint linePaint;

	private Paint bottomPaint;

	private int[] values;

	private String[] texts;

	/**
	 * Pixels per value unit, recomputed on every draw from the current height.
	 */
	private float unit;

	private Bitmap trendPoint;

	private int trendWidth;

	private Paint bitmapPaint;

	private RectF rect;

	/**
	 * Reused across the line loop to hold the previous point, avoiding an allocation per segment.
	 */
	private Point prePoint;

	private float textSize;

	private int offset;

	public TrendChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TrendChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TrendChart(Context context) {
		super(context);
		init();
	}

	private void init() {
		trendPoint = BitmapFactory.decodeResource(getResources(),
				R.drawable.point);
		trendWidth = trendPoint.getWidth();

		bottomPaint = new Paint();
		bottomPaint.setAntiAlias(true);
		bottomPaint.setColor(Color.parseColor("#009eff"));
		bottomPaint.setStrokeWidth(2);
		bottomPaint.setStrokeCap(Paint.Cap.ROUND);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#9ca0a3"));
		linePaint.setStrokeWidth(2);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		textSize = getContext().getResources().getDimension(
				R.dimen.chart_textsize);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(textSize);

		bitmapPaint = new Paint();

		values = new int[] { 33, 22, 33, 66, 22, 66, 55, 77, 33, 55, 44, 88 };

		texts = getContext().getResources().getStringArray(R.array.month_name);

		rect = new RectF();
		prePoint = new Point();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();

		getUnit();

		// The width is split into twelve columns. With a width of 600, offset is 50, and point i
		// sits at x = 25 + 50·i.
		offset = width / 12;

		// The baseline lies textSize + 5 pixels above the bottom, leaving room for the label row
		// below it.
		canvas.drawLine(offset / 2, height - textSize - 5,
				width - offset / 2, height - textSize - 5, bottomPaint);

		for (int i = 0; i < texts.length; i++) {
			int textWidth = (int) textPaint.measureText(texts[i]);
			// Centres label i in column i. The number of labels comes from texts, independent of
			// how many values there are.
			canvas.drawText(texts[i], (offset - textWidth) / 2 + offset * i,
					height - 5, textPaint);
		}

		for (int i = 0; i < values.length; i++) {
			int x = offset / 2 + offset * i;
			// Values rise upward from the baseline. With unit 2.55, a value of 88 sits about 224
			// px above it.
			int y = (int) (height - textSize - 5 - values[i] * unit);
			if (i > 0) {
				canvas.drawLine(prePoint.x, prePoint.y, x, y, linePaint);
			}

			prePoint.set(x, y);
		}

		// A separate pass after all lines are drawn, so the markers sit on top of the line
		// segments.
		for (int i = 0; i < values.length; i++) {
			int x = offset / 2 + offset * i;
			int y = (int) (height - textSize - 5 - values[i] * unit);
			rect.set(x - trendWidth / 2, y - trendWidth / 2, trendWidth / 2 + x,
					trendWidth / 2 + y);
			canvas.drawBitmap(trendPoint, null, rect, bitmapPaint);
		}
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	private void getUnit() {
		int maxValue = getMaxValue(values);
		if (maxValue < 100)
			maxValue = 100;
		// The maximum is raised to at least 100, so small data sets are not stretched to full
		// height and an empty array gives no zero divisor. With height 300, textSize 20 and
		// trendWidth 10: (300 − 20 − 20 − 5) / 100 = 2.55.
		unit = (height - textSize - trendWidth * 2 - 5) / maxValue;
	}

	private int getMaxValue(int[] array) {
		// An empty array gives 0, which getUnit then raises to 100.
		if (array.length == 0)
			return 0;

		int max = array[0];

		for (int v : array) {
			if (max < v)
				max = v;
		}
		return max;

	}

	public void recycle() {
		// The field is nulled after recycling, so any later onDraw or recycle call fails on the
		// null bitmap.
		this.trendPoint.recycle();
		this.trendPoint = null;
	}
}
