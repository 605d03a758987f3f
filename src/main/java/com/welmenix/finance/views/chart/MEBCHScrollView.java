/*
 * A horizontal scroll view that passes each scroll position change to one listener and, on every
 * draw, hands its first child's width to a second listener. Both listeners are optional and set
 * independently; with neither set the view acts as a plain HorizontalScrollView.
 */
package com.welmenix.finance.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling and, after each draw, the width of its content
 * (after views.financeanalyse.TrenHorizontalScrollView).
 */
public class MEBCHScrollView extends HorizontalScrollView {

    private OnScrollChangedListener scrollListener;
    private SelfOnScrollChangedListener changedListener;

    public MEBCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the view's own scroll state is updated before the listener
        // sees the new and old offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reported on every redraw, not only once.
        View content = getChildAt(0);
        // With no child yet or no listener set, nothing is reported for this draw.
        if (content != null && changedListener != null) {
            changedListener.initViewWidth(content.getWidth());
        }
    }

    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public void setChangedListener(SelfOnScrollChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(MEBCHScrollView v, int l, int t, int oldl, int oldt);
    }

    public interface SelfOnScrollChangedListener {
        void initViewWidth(int w);
    }
}
