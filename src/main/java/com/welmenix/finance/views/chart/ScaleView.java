/*
 * Draws a vertical axis with three equally spaced ticks, labelled scaleUnit, 2 * scaleUnit and 3 *
 * scaleUnit from the bottom up. The spacing is fixed from the first non-zero height.
 */
package com.welmenix.finance.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welmenix.finance.R;

public class ScaleView extends View {

	/**
	 * The value 22 is replaced by the scale_textsize dimension in init.
	 */
	private int textSize = 22;

	private Paint textPaint;
	private Paint linePaint;

	private int height;
	private int scaleSpace;// 刻度线之间的间距
	private int scaleUnit = 0;

	public ScaleView(Context context) {
		super(context);
		init();
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		textSize = (int) (getResources().getDimension(
				R.dimen.scale_textsize));
		textPaint = new Paint();
		textPaint.setColor(getResources().getColor(
				R.color.scale_textcolor));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(2);
		linePaint.setColor(getResources().getColor(
				R.color.scale_linecolor));

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (height == 0) {
			height = getHeight();
			// With height 300 and a text size of 22, the spacing is (300 - 44) / 3 = 85, so the
			// ticks sit at y 215, 130 and 45.
			scaleSpace = (int) ((height - textPaint.getTextSize() * 2) / 3);
		}

		canvas.drawLine(0, 0, 0, height, linePaint);
		canvas.drawLine(0, height - scaleSpace, 8, height - scaleSpace, linePaint);

		// Adding textSize / 2 to the baseline roughly centres the label on its tick.
		canvas.drawText("" + scaleUnit, 10, height - scaleSpace + textSize / 2, textPaint);
		canvas.drawLine(0, height - scaleSpace * 2, 8, height
				- scaleSpace * 2, linePaint);

		canvas.drawText("" + scaleUnit * 2, 10,
				height - scaleSpace * 2 + textSize / 2, textPaint);

		canvas.drawLine(0, height - scaleSpace * 3, 8, height
				- scaleSpace * 3, linePaint);

		canvas.drawText("" + scaleUnit * 3, 10,
				height - scaleSpace * 3 + textSize / 2, textPaint);
	}

	/**
	 * Only stores the value. The caller must invalidate the view to redraw the labels, as
	 * Histogram.setData does.
	 */
	public void setScaleUnit(int scaleUnit) {
		this.scaleUnit = scaleUnit;
	}
}
