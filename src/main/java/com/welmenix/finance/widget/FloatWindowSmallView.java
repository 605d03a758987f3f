package com.welmenix.finance.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welmenix.finance.R;

/**
 * The small float window (layout float_window_small). A tap opens the big window in its place.
 */
public class FloatWindowSmallView extends LinearLayout implements View.OnClickListener {

    public FloatWindowSmallView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        findViewById(R.id.small_window_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FloatWindowManager.openBigWindow(getContext());
    }
}
