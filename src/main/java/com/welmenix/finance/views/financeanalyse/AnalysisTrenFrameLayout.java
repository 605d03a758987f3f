/*
 * Builds a trend chart panel from a layout that holds a line chart, three y-axis labels and a
 * horizontal scroll view of date labels. setShowData fills the date row, hands the values and the
 * selected index to the chart, and then sets the y-axis range through initRuler. A touch listener
 * on the chart turns horizontal drags into scrolls of the date row. The scroll view's listener
 * sends each scroll position and label width back to the chart, so the line and the dates move
 * together. A tap reaches the chart, and the chart's click callback is passed on to the Callback
 * set by initCallback.
 */
package com.welmenix.finance.views.financeanalyse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.views.adapter.TrenShowDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 趋势图：折线图、y轴刻度与可横向滚动的底部日期刻度
 */
public class AnalysisTrenFrameLayout extends FrameLayout {
	private TextView mTvRulerTop;
	private TextView mTvRulerModdle;
	private TextView mTvRulerBottom;
	private TrenViewWidth mTrenView;
	private TrenHorizontalScrollView horizontal;
	private String bottomText[];
	private View mRootView;
	/**
	 * Receives the index that a tap on the chart selects; while it is null, taps are not passed
	 * on.
	 */
	private Callback mCallback;

	public interface Callback {
		void callback(int num);
	}

	public AnalysisTrenFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * May be called before or after setShowData, because the chart's click listener reads this
	 * field only when a click arrives.
	 */
	public void initCallback(Callback call) {
		mCallback = call;
	}

	/**
	 * 传入要现实的数据
	 * 
	 * @param dataList
	 */
	@SuppressLint("ResourceAsColor")
	public void setShowData(List<TrenShowDataBean> dataList) {
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		this.bottomText = new String[dataList.size()];
		List<Long> inList = new ArrayList<Long>();
		for (int i = 0; i < dataList.size(); i++) {
			TrenShowDataBean tsdb = dataList.get(i);
			bottomText[i] = tsdb.getShowDate();
			// When several beans have showState set, each one calls setSelectNum in turn, so the
			// last flagged index stays selected.
			if (tsdb.isShowState() && mTrenView != null) {
				mTrenView.setSelectNum(i);
			}
			// The long cast cuts each value the chart draws to a whole number, while the max and
			// min below use the full double values.
			inList.add((long) tsdb.getValueData());
		}
		mTrenView.initShowValue(inList);
		LinearLayout linear = new LinearLayout(getContext());
		linear.setOrientation(LinearLayout.HORIZONTAL);
		// 设置底部底部表尺
		for (int i = 0; i < bottomText.length; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(bottomText[i]);
			tv.setPadding(10, 5, 10, 5);
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setBackgroundColor(Color.argb(255, 203, 203, 203));
			linear.addView(tv);
		}
		// Removing the old row first keeps repeated calls from stacking label rows in the scroll
		// view.
		horizontal.removeAllViews();
		horizontal.addView(linear);
		// 先找出最大值
		double maxValue = 0;
		// maxValue starts at 0, so the maximum passed to initRuler is never below 0; an
		// all-negative list gives 0.
		for (TrenShowDataBean bean : dataList) {
			if (bean.getValueData() > maxValue) {
				maxValue = bean.getValueData();
			}
		}
		// 再找出最小值
		double minValue = dataList.get(0).getValueData();
		for (TrenShowDataBean bean : dataList) {
			if (bean.getValueData() < minValue) {
				minValue = bean.getValueData();
			}
		}
		initRuler(maxValue, minValue);
	}

	/**
	 * 给趋势图设置颜色
	 * 
	 * @param type
	 */
	public void setPagType(int type) {
		if (mTrenView != null) {
			mTrenView.colorSet(type);
		}
	}

	/**
	 * 初始化View，设置触摸、滚动和点击监听
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(getContext()).inflate(
					R.layout.self_analysis_trend, this);
		}
		mTvRulerTop = (TextView) findViewById(R.id.tv_self_analysis_trend_ruler1);
		mTvRulerModdle = (TextView) findViewById(R.id.tv_self_analysis_trend_ruler2);
		mTvRulerBottom = (TextView) findViewById(R.id.tv_self_analysis_trend_ruler3);
		this.horizontal = (TrenHorizontalScrollView) findViewById(R.id.hsv_analysis_tren_bottom_scroll);
		mTrenView = (TrenViewWidth) findViewById(R.id.self_tren_analysis_center);

		View.OnTouchListener touchLis = new View.OnTouchListener() {
			float oldX = 0;
			private boolean lockDraw = false;
			private boolean clickState = false;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldX = event.getX();
					clickState = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (lockDraw) {
						break;
					}
					float nowX = event.getX();
					if (oldX == nowX) {
						break;
					}
					// Any change in x marks the gesture as a drag, so the following ACTION_UP is
					// not treated as a tap, even when the move was too small to scroll.
					clickState = true;
					lockDraw = true;
					// Each whole 4 px of finger travel scrolls 8 px: a 13 px drag to the right
					// gives (int)(13 / 4) = 3, so 24 is subtracted from horizontal.x. oldX
					// advances only after a scroll, so smaller moves add up until they pass 4 px.
					if (nowX > oldX && nowX - oldX > 4) {
						horizontal.smoothScrollTo(
								horizontal.x - (int) ((nowX - oldX) / 4) * 8, (int) event.getY());
						oldX = nowX;
					} else if (nowX < oldX && (oldX - nowX) > 4) {
						horizontal.smoothScrollTo(
								horizontal.x + (int) ((oldX - nowX) / 4) * 8, (int) event.getY());
						oldX = nowX;
					}
					lockDraw = false;
					break;
				case MotionEvent.ACTION_UP:
					if (clickState) {
						clickState = false;
					} else {
						// A tap needs no drag since ACTION_DOWN and a release at exactly the last
						// recorded x. That x goes to the chart, which reports any hit through its
						// click callback.
						if (event.getX() == oldX) {
							mTrenView.clickView(event.getX());
							clickState = false;
						}
					}
					break;
				}
				// Returning true consumes ACTION_DOWN, so the chart keeps getting the MOVE and UP
				// events of the same gesture.
				return true;
			}
		};
		mTrenView.setOnTouchListener(touchLis);

		/**
		 * 下面的代码实现坐标和底部横坐标刻度同步移动
		 */
		TrenHorizontalScrollView.SelfOnScrollChangedListener changedLis = new TrenHorizontalScrollView.SelfOnScrollChangedListener() {
			@Override
			public void scrollXTo(int toX) {
				// Passing each scroll offset to the chart and redrawing keeps the line aligned
				// with the date labels under it.
				mTrenView.setMovePoint(toX);
				mTrenView.invalidate();
			}

			@Override
			public void initViewWidth(int wid) {
				mTrenView.setTextViewWidth(wid);
				mTrenView.invalidate();
			}
		};
		horizontal.setChangedListener(changedLis);
		mTrenView.setClickCallBack(new TrenViewWidth.ClickCallBack() {
			@Override
			public void callBack(int selectNum) {
				if (mCallback != null) {
					mCallback.callback(selectNum);
				}
			}
		});
	}

	/**
	 * 设置y轴的最大值和最小值
	 * 
	 * @param max
	 * @param min
	 */
	public void initRuler(double max, double min) {
		// 取一个更大值构建坐标系最大值
		int firstNum = Integer.parseInt(String.valueOf((long) max)
				.substring(0, 1)) + 1;
		// The top of the axis is the leading digit plus one, times ten to the power of the integer
		// digit count minus one. Max 3456 gives 4 * 10^3 = 4000, max 9500 gives 10000, and max 0
		// gives 1.
		long maxX = (long) (firstNum * Math.pow(10, String.valueOf((long) max)
				.length() - 1));
		// A minimum of exactly 0 keeps the axis floor at 0.
		long minN = 0;
		if (min < 0) {
			// For negatives the digit after the minus sign is used, rounded down so that -0.5
			// reads as -1. -250 gives roundedDigit 3 and minN = -3 * 10^2 = -300.
			int roundedDigit = Integer.parseInt(String.valueOf((long) Math.floor(min))
					.substring(1, 2)) + 1;
			minN = (long) (-roundedDigit * Math.pow(10, String.valueOf(-((long) Math.floor(min)))
					.length() - 1));
		} else if (min > 0) {
			// For a positive minimum the leading digit is lowered by one: min 5678 gives 4 * 10^3
			// = 4000, and min 1234 gives 0.
			int roundedDigit = Integer.parseInt(String.valueOf((long) min)
					.substring(0, 1)) - 1;
			minN = (long) (roundedDigit * Math.pow(10, String.valueOf((long) min)
					.length() - 1));
		}
		// 构建y轴底部值
		long height = maxX - minN;
		// The labels show the top, the midpoint and the floor. With maxX 4000 and minN -300,
		// height is 4300 and the labels read 4000, 1850 and -300.
		mTvRulerTop.setText(height + minN + "");
		mTvRulerModdle.setText(height / 2 + minN + "");
		mTvRulerBottom.setText(minN + "");
		// The chart gets half the range as its unit height, along with the top and the floor.
		mTrenView.setUtilHeight(height / 2);
		mTrenView.setDegree(maxX, minN);
	}
}
