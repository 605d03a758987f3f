/*
 * Builds a scrollable bar chart from an inflated layout. The layout has a title text, a ScaleView
 * axis, a strip of bottom labels and a matching strip of HistogramViewItem bars. setData rebuilds
 * both strips with one column per bottom title and scales each bar against three times scaleUnit.
 * The two strips mirror each other's scroll position. Clicking a bar selects it alone, notifies
 * the registered listener and records its index. setChange and setScrollFlag re-arm the one-shot
 * jumps to the right end.
 */
package com.welmenix.finance.views.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class Histogram extends FrameLayout {

	private MEBCHScrollView hsv_month;
	private MEBCHScrollView hsv_histogram;
	private ScaleView scaleView;
	private TextView text_year;
	/**
	 * -1 means nothing is selected. Clicks, OnSelected and setSelectedPosition all write this
	 * value.
	 */
	private int position = -1;
	private boolean initialScrollDone = false;
	private int histogram_width;
	private boolean scrolledToRight = false;

	/**
	 * The index is stored even when it is out of range. When it is in range, performClick runs
	 * mListener, which updates the selection, notifies the listener and sets position again.
	 */
	public void OnSelected(int selectedPosition) {
		position = selectedPosition;
		if (selectedPosition >= 0 && items.size() > selectedPosition) {
			items.get(selectedPosition).performClick();
		}
	}


	public int getSelectedPosition(){
		return position;
	}

	public void setSelectedPosition(int selectedposition){
		this.position = selectedposition;
	}

	public Histogram(Context context) {
		super(context);
		init();
	}

	public Histogram(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_histogram,
				this);

		text_year = (TextView) findViewById(R.id.tv_year);
		scaleView = (ScaleView) findViewById(R.id.scaleView);
		hsv_histogram = (MEBCHScrollView) findViewById(R.id.hsv_histogram);
		hsv_month = (MEBCHScrollView) findViewById(R.id.hsv_month);
		// Each strip copies the other's scroll offset through smoothScrollTo, so the labels stay
		// under their bars.
		hsv_month
				.setOnScrollChangeListener(new MEBCHScrollView.OnScrollChangedListener() {
					@Override
					public void onScrollChanged(MEBCHScrollView mCHScrollView,
							int l, int t, int oldl, int oldt) {
						hsv_histogram.smoothScrollTo(l, t);
					}
				});
		hsv_histogram
				.setOnScrollChangeListener(new MEBCHScrollView.OnScrollChangedListener() {

					@Override
					public void onScrollChanged(MEBCHScrollView mCHScrollView,
							int l, int t, int oldl, int oldt) {
						hsv_month.smoothScrollTo(l, t);
					}
				});

		// Every label and every bar column gets this pixel width, so the two strips line up column
		// by column.
		histogram_width = (int) (getResources()
				.getDimension(R.dimen.histogram_width));

		// On the first width report after setChange(), both strips jump to the right end so the
		// last entries show. initialScrollDone stops later reports from pulling the user back.
		hsv_month.setChangedListener(new MEBCHScrollView.SelfOnScrollChangedListener() {
			@Override
			public void initViewWidth(int wid) {
				if (!initialScrollDone) {
					initialScrollDone = true;
					hsv_histogram.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					hsv_month.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

				}
			}
		});
	}

	/**
	 * Clearing the flag lets the next scrollToRight call scroll both strips again.
	 */
	public void setScrollFlag(){
		this.scrolledToRight = false;
	}

	/**
	 * Runs only once until setScrollFlag() clears scrolledToRight again.
	 */
	public void scrollToRight(){
		if (!scrolledToRight){
			scrolledToRight = true;
			hsv_histogram.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			hsv_month.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
	}

	public void setChange() {
		this.initialScrollDone = false;
	}

	/**
	 * bottomTitles and values are read by the same index, so values needs at least as many entries
	 * as bottomTitles. The top tick is scaleUnit * 3.
	 */
	public static final class HistogramDataModel {
		public List<String> bottomTitles;
		public int scaleUnit;
		public String title;
		public List<Double> values;
	}

	/**
	 * Holds the bars in column order, so a bar's list index equals its position. The list is
	 * rebuilt on every setData.
	 */
	private List<HistogramViewItem> items = new ArrayList<HistogramViewItem>();


	/**
	 * A null model leaves the chart unchanged.
	 */
	public void setData(HistogramDataModel data) {

		if (data != null){
			scaleView.setScaleUnit(data.scaleUnit);
			scaleView.invalidate();

			text_year.setText(data.title);

			LinearLayout ll_month = new LinearLayout(getContext());
			ll_month.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout ll_histogram = new LinearLayout(getContext());
			ll_histogram.setOrientation(LinearLayout.HORIZONTAL);

			// 图表占三份
			final int maxValue = data.scaleUnit * 3;
			// Clearing first means clicks and OnSelected only reach bars from the current data.
			items.clear();

			for (int i = 0; i < data.bottomTitles.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setWidth(histogram_width);
				textView.setText(data.bottomTitles.get(i));

				HistogramViewItem histogramViewItem = new HistogramViewItem(
						getContext());
				histogramViewItem.position = i;
				histogramViewItem.isSelected = false;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						histogram_width, LayoutParams.MATCH_PARENT);
				histogramViewItem.setLayoutParams(params);
				// With scaleUnit 500, maxValue is 1500, so a value of 750 gives a ratio of 0.5. A
				// scaleUnit of 0 makes the float division by zero give an infinite or NaN ratio.
				histogramViewItem.setText(StringTools.getStringFromDou(data.values.get(i).doubleValue()));
				histogramViewItem.setRectHeightRatio(new Float(data.values
						.get(i).doubleValue()) / maxValue);

				ll_histogram.addView(histogramViewItem);
				histogramViewItem.setOnClickListener(mListener);
				ll_month.addView(textView);
				items.add(histogramViewItem);
			}
			// Old content is removed before the new row is added, because a HorizontalScrollView
			// holds only one direct child.
			hsv_month.removeAllViews();
			hsv_month.addView(ll_month);

			hsv_histogram.removeAllViews();
			hsv_histogram.addView(ll_histogram);
		}
	}

	private OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			HistogramViewItem clickedItem = (HistogramViewItem) v;
			// Only the clicked bar ends up selected. Each bar is invalidated so its colour
			// redraws.
			for (HistogramViewItem item : items) {
				if (item.position != clickedItem.position) {
					item.isSelected = false;
				} else
					item.isSelected = true;
				item.invalidate();
			}

			invalidate();

			// The listener runs before position is updated, so getSelectedPosition inside the
			// callback still returns the previous index.
			if (mOnHistogramItemClickListener != null) {
				mOnHistogramItemClickListener.onHistogramItemClick(clickedItem.position);
			}
			position = clickedItem.position;
		}
	};

	// 用来监听Histogram被点击事件
	private OnHistogramItemClickListener mOnHistogramItemClickListener;

	public static interface OnHistogramItemClickListener {
		/**
		 * @param position 点击索引(下标从0开始)
		 */
		void onHistogramItemClick(int position);
	}

	public void setOnHistogramItemClickListener(
			OnHistogramItemClickListener onHistogramItemClickListener) {
		this.mOnHistogramItemClickListener = onHistogramItemClickListener;
	}

	public void onResume() {

	}

}
