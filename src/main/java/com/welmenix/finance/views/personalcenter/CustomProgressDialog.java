/*
 * Shows a busy dialog from R.layout.custom_progressdialog with an optional title and message,
 * sized to 90% of the screen width. Both constructors store the owning Activity, which close()
 * reads so it does not dismiss while that activity is finishing. The second constructor also sets
 * the message text once the views have been looked up.
 */
package com.welmenix.finance.views.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welmenix.finance.R;

public class CustomProgressDialog extends Dialog {
	private TextView title;
	private TextView message;
	private View line;
	private Activity mActivity;

	public CustomProgressDialog(Activity context) {
		super(context, R.style.dialog_normal);
		mActivity = context;
		setContentView(R.layout.custom_progressdialog);
		setDialogWidth();
		initViews();
	}

	public CustomProgressDialog(Activity context, String textInfo) {
		super(context, R.style.dialog_normal);
		mActivity = context;
		setContentView(R.layout.custom_progressdialog);
		setDialogWidth();
		initViews();
		// Must come after initViews, because setMessage writes to the message view found there.
		setMessage(textInfo);
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.progress_dialog_title);
		message = (TextView) findViewById(R.id.progress_dialog_message);
		line = findViewById(R.id.progress_dialog_line);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setInVisible() {
		title.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	public void setInVisibleMsg() {
		message.setVisibility(View.GONE);
	}

	public void close() {
		// Dismisses only while the activity is still running and the dialog is showing; both
		// constructors always set mActivity.
		if (!mActivity.isFinishing() && isShowing()) {
			dismiss();
		}
	}

	public void setProperty(int x, int y) {
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = x;
		params.y = y;
		win.setAttributes(params);
	}
	/** 设置对话框大小*/
	private void setDialogWidth() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
		dialogWindow.setAttributes(lp);
	}
}
