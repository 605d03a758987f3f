/*
 * Compound view that inflates ring_progress_layout into itself and keeps a ring ProgressBar and a
 * percent label in step. Both constructors run init, so setProgress can be called right after
 * construction; it sets the bar and shows the value, for example 42 as "42%".
 */
package com.welmenix.finance.views.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmenix.finance.R;

/**
 * 环形进度条
 */
public class RingProgressbar extends LinearLayout {

	private ProgressBar ringProgressBar;
	private TextView tv_progress;
	private Context mContext;

	public RingProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RingProgressbar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.ring_progress_layout,
				this);
		ringProgressBar = (ProgressBar) findViewById(R.id.pb_ringpb);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}

	public synchronized void setProgress(int progress) {
		ringProgressBar.setProgress(progress);
		tv_progress.setText(progress + "%");
	}

}
