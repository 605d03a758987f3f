package com.welmenix.finance.components.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Minimal stand-in for the Android-PullToRefresh list: a ListView with an empty view over it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private View mEmptyView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // attrs hold this layout's own id; the inner list gets another one.
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Shows newEmptyView, centred over the list, while the adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        if (mEmptyView != null) {
            mRefreshableViewWrapper.removeView(mEmptyView);
        }
        if (newEmptyView != null) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            mRefreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
        mRefreshableView.setEmptyView(newEmptyView);
        mEmptyView = newEmptyView;
    }
}
