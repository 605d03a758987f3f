/*
 * Tracks the horizontal scroll offset and passes it to an optional listener whenever the
 * horizontal position changes. On every redraw it also reports the width of the first item in the
 * scrolled row.
 */
package com.welmenix.finance.views.financeanalyse;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TrenHorizontalScrollView extends HorizontalScrollView {

	// 滚动的X,Y坐标
	public int x = 0;
	public int y = 0;

	private SelfOnScrollChangedListener changedListener;

	public TrenHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// 仅在横向位置变化时记录并通知
		if(l!=oldl){
			this.x = l;
			this.y = t;
			if(changedListener!=null){
				changedListener.scrollXTo(x);
			}
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The single child must be a LinearLayout with at least one child. Its first child's width
		// is reported on every draw.
		LinearLayout linear = (LinearLayout) getChildAt(0);
		if (linear != null) {
			int wid = linear.getChildAt(0).getWidth();
			if (changedListener != null)
				changedListener.initViewWidth(wid);
		}
	}

	public void setChangedListener(
			SelfOnScrollChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	/**
	 * scrollXTo gets the new horizontal offset. initViewWidth gets the first item's width and may
	 * be called on every draw.
	 */
	public interface SelfOnScrollChangedListener {
		void scrollXTo(int scrollX);

		void initViewWidth(int viewWidth);
	}
}
