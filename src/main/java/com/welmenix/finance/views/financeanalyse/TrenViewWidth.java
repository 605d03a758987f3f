/*
 * Draws a line through a series of values, one point per horizontal slot. Every point gets a
 * bitmap marker, and the selected point gets a larger marker over a full-height background band.
 * Callers set the colour with colorSet, which also loads bitmaps and paints. They set the data
 * with initShowValue, the slot width with setTextViewWidth, the vertical scale with setUtilHeight
 * and setDegree, and a left shift with setMovePoint. Each onDraw rebuilds point positions from
 * these values. clickView hit-tests a tap against the positions from the last draw, then reports
 * the selected index through ClickCallBack.
 */
package com.welmenix.finance.views.financeanalyse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welmenix.finance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点点之间画连线 当前选中的点要动态放大
 * */
public class TrenViewWidth extends View {

	private Paint textPaint = new Paint();

	private Paint linePaint;

	private Paint mBitPaint;
	// 为画点变大
	private RectF mRect, mBgRect;
	/**
	 * Cached by initView from the current bitmaps. These widths size the square markers, the
	 * selection band and the tap hit area.
	 */
	private int mBitSelWidth, mBitNoSelWidth, mBitSelBgWidth;

	// 点变大的 图片
	private Bitmap mBitmapSelected = null;
	// 点没变大
	private Bitmap mBitmapNoSelected = null;
	// 点背景
	private Bitmap mBitmapSelectedBg = null;
	// 点左移
	private int mMovePoint = 0;
	// 曲线的颜色 恒生：2，沪指：1，深成：x
	private int colorState = -1;
	// 长度
	private List<Long> sizeList = new ArrayList<Long>();
	/**
	 * Screen positions {x, y}, rebuilt on each onDraw. clickView tests against whatever the last
	 * draw produced.
	 */
	private List<Long[]> pointList = new ArrayList<Long[]>();

	/**
	 * Not range-checked; an index outside 0..size-1 highlights no point.
	 */
	private int selectNum = 0;

	private ClickCallBack mCallBack;

	public TrenViewWidth(Context context) {
		super(context);
	}

	public TrenViewWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only layout inflation loads bitmaps and paints here, using the fallback colour. The
		// other constructors leave them null until colorSet runs.
		initView();
	}

	public TrenViewWidth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClickCallBack(ClickCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 设置 点 距离左侧的距离
	 * */
	public void setMovePoint(int p) {
		mMovePoint = p;
	}

	/** 设置颜色 */
	public void colorSet(int col) {
		colorState = col;
		// colorState must be assigned before initView, because initView picks the bitmaps and
		// line colour from it.
		initView();// 初始化View箭头图片的位置 画笔
	}

	private void initView() {

		// 设置选中的图片与默认的图片
		if (colorState == 2) {
			// 恒生 红
			mBitmapSelected = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.property_selected_red);
			mBitmapNoSelected = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.property_no_selected_red);
			// add 添加选中时点击背景
			mBitmapSelectedBg = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.analysis_tren_select_bg_red);

		} else if (colorState == 1) {
			// 沪综指 蓝色
			mBitmapSelected = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.property_selected_blue);
			mBitmapNoSelected = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.property_no_selected_blue);
			// add 添加选中时点击背景
			mBitmapSelectedBg = BitmapFactory.decodeResource(
					this.getResources(),
					R.drawable.analysis_tren_select_bg_blue);
		} else if (colorState == 3) {
			// 深成 绿色
			mBitmapSelected = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.property_selected_green);
			mBitmapNoSelected = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.property_no_selected_green);
			// add 添加选中时点击背景
			mBitmapSelectedBg = BitmapFactory.decodeResource(
					this.getResources(),
					R.drawable.analysis_tren_select_bg_green);
		} else {
			mBitmapSelected = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.property_selected_green);
			mBitmapNoSelected = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.property_no_selected_green);
			// add 添加选中时点击背景
			mBitmapSelectedBg = BitmapFactory.decodeResource(
					this.getResources(),
					R.drawable.analysis_tren_select_bg_green);
		}
		// Read once per initView and reused for every marker rectangle and hit test.
		mBitSelWidth = mBitmapSelected.getWidth();
		mBitNoSelWidth = mBitmapNoSelected.getWidth();
		mBitSelBgWidth = mBitmapSelectedBg.getWidth();

		linePaint = new Paint();
		// Mirrors the bitmap branches: 3 and the fallback get the same line colour.
		if (colorState == 2) {
			// 恒生 红
			linePaint.setColor(Color.parseColor("#ea5532"));
		} else if (colorState == 1) {
			// 沪综指 蓝色
			linePaint.setColor(Color.parseColor("#00aebb"));
		} else if (colorState == 3) {
			linePaint.setColor(Color.parseColor("#008ccf"));
		} else {
			linePaint.setColor(Color.parseColor("#008ccf"));
		}
		// Round caps let the separate segments meet at each point without notches.
		linePaint.setStrokeWidth(4);
		// 圆点
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setAntiAlias(true);

		textPaint.setColor(Color.BLUE);
		textPaint.setTextSize(20);
		textPaint.setStrokeWidth(2);

		// 图片绘制
		mBitPaint = new Paint();

		// Reused rectangles, reset before each bitmap draw.
		mRect = new RectF();
		mBgRect = new RectF();
	}

	private long maxSize = 0, minSize = 0;
	private int textViewWidth = 0;
	private int mViewHeight = 0;
	private long utilHeight = 0;
	private long degreeBottom = 0;

	public void initShowValue(List<Long> list) {
		// A null or empty list keeps the previous data.
		if (list == null || list.size() == 0)
			return;
		sizeList = list;
		// Resetting to 0 keeps 0 inside the range: for values 5 and 9, initSize ends with max 9
		// and min 0.
		maxSize = 0;
		minSize = 0;
		initSize();
	}

	/**
	 * 设置选中的点
	 * */
	public void setSelectNum(int num) {
		selectNum = num;
	}

	/**
	 * 点击事件处理的View
	 * */
	public void clickView(float curX) {
		// Picks the first point whose x lies strictly inside a band as wide as the background
		// bitmap, centred on the point. With a band of 40 and a point at x=100, taps strictly
		// between 80 and 120 select it. A tap outside every band keeps the old selection, but the
		// callback still fires with it.
		int oldSelectNum = selectNum;
		for (int j = 0; j < pointList.size(); j++) {
			Long[] point = pointList.get(j);
			if (curX > point[0] - mBitSelBgWidth / 2
					&& curX < point[0] + mBitSelBgWidth / 2) {
				selectNum = j;
				break;
			}
		}
		// Redraws only when the selection actually changed.
		if (oldSelectNum != selectNum)
			invalidate();
		if (mCallBack != null)
			mCallBack.callBack(selectNum);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a slot width nothing is drawn, and pointList keeps its previous positions.
		if (textViewWidth == 0)
			return;
		int h = this.getHeight();
		mViewHeight = h;
		// Positions are recomputed from the current height, offset and data on each draw.
		pointList.clear();
		// 当前选中的点会放大

		initPoint();

		for (int i = 0; i < pointList.size(); i++) {
			Long[] point = pointList.get(i);

			// Starts with the unselected marker size; the selected branches replace it with the
			// larger size.
			mRect.set(point[0] - mBitNoSelWidth / 2, point[1] - mBitNoSelWidth
					/ 2, point[0] + mBitNoSelWidth / 2, point[1] + mBitNoSelWidth
					/ 2);
			// The last point has no outgoing segment, so it only gets its marker and the loop
			// ends. Each earlier point draws the segment to its successor before its own marker,
			// so markers sit on top of the lines.
			if (i == pointList.size() - 1) {
				if (i == selectNum) {
					// The band spans the full view height and is drawn before the enlarged marker,
					// so the marker stays visible.
					mBgRect.set(point[0] - mBitSelBgWidth / 2, 0, point[0]
							+ mBitSelBgWidth / 2, h);
					canvas.drawBitmap(mBitmapSelectedBg, null, mBgRect,
							mBitPaint);

					mRect.set(point[0] - mBitSelWidth / 2, point[1]
							- mBitSelWidth / 2, point[0] + mBitSelWidth / 2,
							point[1] + mBitSelWidth / 2);
					canvas.drawBitmap(mBitmapSelected, null, mRect, mBitPaint);
				} else {
					canvas.drawBitmap(mBitmapNoSelected, null, mRect, mBitPaint);
				}
				break;
			}
			Long[] nextPoint = pointList.get(i + 1);
			canvas.drawLine(point[0], point[1], nextPoint[0], nextPoint[1],
					linePaint);
			// 选中的点画阴影框
			if (i == selectNum) {

				mBgRect.set(point[0] - mBitSelBgWidth / 2, 0, point[0]
						+ mBitSelBgWidth / 2, h);
				canvas.drawBitmap(mBitmapSelectedBg, null, mBgRect, mBitPaint);

				mRect.set(point[0] - mBitSelWidth / 2, point[1] - mBitSelWidth
						/ 2, point[0] + mBitSelWidth / 2, point[1]
						+ mBitSelWidth / 2);
				canvas.drawBitmap(mBitmapSelected, null, mRect, mBitPaint);
			} else {
				canvas.drawBitmap(mBitmapNoSelected, null, mRect, mBitPaint);
			}

		}

	}

	private void initSize() {
		for (Long value : sizeList) {
			if (value >= maxSize)
				maxSize = value;
			if (value < minSize)
				minSize = value;
		}
	}

	/**
	 * 获取 每个点画左右范围 即宽度
	 * 
	 * @param w
	 */
	public void setTextViewWidth(int w) {
		textViewWidth = w;
	}

	public void setUtilHeight(long h) {
		utilHeight = h;
	}

	public void setDegree(long maxD, long minD) {
		// The lower bound is the reference from which initPoint measures each value's height.
		degreeBottom = minD;
	}

	private void initPoint() {
		for (int i = 0; i < sizeList.size(); i++) {
			// y点
			long y = ((mViewHeight / 3 * 2))
					- (long) ((mViewHeight / 3.0 * 2.0) / (utilHeight * 2)
							* (Math.abs(degreeBottom - sizeList.get(i)))) + ((mViewHeight / 3) / 2);
			// Centre of slot i, shifted left by mMovePoint: slot width 120, i=2 and offset 30 give
			// 2.5*120-30 = 270.
			long x = (int) ((0.5 + i) * textViewWidth - mMovePoint);
			pointList.add(new Long[] { x, y });
		}
	}

	/**
	 * Receives the selected index, counted from 0, after every tap.
	 */
	public interface ClickCallBack {
		/**
		 * 数字 当前为0~n
		 * */
		void callBack(int num);
	}

}
