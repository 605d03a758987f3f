package com.welmenix.finance.components.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Minimal stand-in for the Android-PullToRefresh base class: a layout that holds one refreshable
 * view. It has no pull gesture and no loading layouts, so the mode is only stored and a refresh
 * never starts.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        /** No pull to refresh. */
        DISABLED,
        /** Pull from the top; the library's default. */
        PULL_FROM_START
    }

    public static interface OnRefreshListener2<V extends View> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mMode = Mode.PULL_FROM_START;

    protected T mRefreshableView;

    /** Holds the refreshable view, and the empty view of subclasses that have one. */
    protected FrameLayout mRefreshableViewWrapper;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the wrapped view; attrs are those of this layout's XML element. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** Nothing is ever refreshing here, so this has nothing to reset. */
    public final void onRefreshComplete() {
    }
}
