/*
 * Draws progress as a white filled wedge that covers only the part of a 0–100 circle not yet
 * reached. setProgress stores the value in mProgress, and onDraw turns it into angles.
 * Indeterminate mode is ignored through an empty override.
 */
package com.welmenix.finance.views.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 自定义圆形进度条控件
 */

public class RingProgressbar2 extends ProgressBar {
	// 当前进度
	private int mProgress;
	Bitmap bgBitmap;
	Bitmap progressBitmap;
	Paint paint;
	Paint textPaint;

	public RingProgressbar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RingProgressbar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RingProgressbar2(Context context) {
		super(context);
		init();
		setProgressDrawable(null);
	}

	private void init() {
		// 设置进度条的最大值
		setMax(100);
		setIndeterminate(false);

		paint=new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		textPaint =new Paint();
		
	}

	/**
	 * 设置进度的方法(Sets the current progress to the specified value.)
	 */
	@Override
	public synchronized void setProgress(int progress) {
		mProgress = progress;
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		// The oval is square because both sides come from the width, inset 2 px at top-left and 6
		// px at bottom-right. Angles use integer maths: progress 25 starts the wedge at 90 degrees
		// and sweeps 270, and at 100 the sweep is 0, so nothing is drawn.
		RectF oval=new RectF(2, 2, getWidth()-6, getWidth()-6);
	    // 绘制剩余进度对应的扇形
	    canvas.drawArc(oval,mProgress*360/100,360 - mProgress*360/100, true, paint);  

	}

	// 忽略不定进度模式
	@Override
	public synchronized void setIndeterminate(boolean indeterminate) {
	}

}
