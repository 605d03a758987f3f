/*
 * Builds a confirm dialog from R.layout.custom_dialog with a title, a message and either one
 * centred OK button or an OK/cancel pair, sized to 90% of the screen width. Each constructor sets
 * the layout before initView looks up the views. Button clicks go to an OnButtonClickListener and
 * do not close the dialog. close() dismisses only while the dialog is showing and, when an
 * Activity was given, only while that activity is not finishing.
 */
package com.welmenix.finance.views.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welmenix.finance.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView title;
	private TextView message;
	private View line;
	private Button btn_ok;
	private Button btn_cancel;
	private Button btn_ok_center;
	private OnButtonClickListener listener;
	/**
	 * Null when the Context constructor is used, in which case close() checks only isShowing().
	 */
	private Activity mActivity;

	public CustomDialog(Context context) {
		super(context, R.style.dialog_normal);
		setContentView(R.layout.custom_dialog);
		setDialogWidth();
		initView();
	}

	public CustomDialog(Activity context) {
		super(context, R.style.dialog_normal);
		mActivity = context;
		setContentView(R.layout.custom_dialog);
		setDialogWidth();
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.dialog_title);
		message = (TextView) findViewById(R.id.dialog_message);
		line = findViewById(R.id.dialog_line);
		btn_ok = (Button) findViewById(R.id.dialog_btn_ok);
		btn_ok.setOnClickListener(this);
		btn_ok_center = (Button) findViewById(R.id.dialog_btn_ok_center);
		btn_ok_center.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.dialog_btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setButtonName(String buttonName) {
		btn_ok.setText(buttonName);
	}

	/**
	 * 1 shows only the centred OK button, and 2 shows OK and cancel; any other number leaves
	 * visibility unchanged.
	 */
	public void setButtonNumber(int number) {
		if (number == 1) {
			btn_ok.setVisibility(View.GONE);
			btn_ok_center.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
		} else if (number == 2) {
			btn_ok.setVisibility(View.VISIBLE);
			btn_ok_center.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Both OK buttons call doOK, so the listener can tell them apart only by the view passed
		// in. With no listener set, a click does nothing.
		switch (v.getId()) {
		case R.id.dialog_btn_ok:
			if (listener != null) {
				listener.doOK(v);
			}
			break;
		case R.id.dialog_btn_ok_center:
			if (listener != null) {
				listener.doOK(v);
			}
			break;
		case R.id.dialog_btn_cancel:
			if (listener != null) {
				listener.doCancel(v);
			}
			break;
		default:
			break;
		}

	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Hides the title together with its divider line.
	 */
	public void setInVisible() {
		title.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	public void setInVisibleMsg() {
		message.setVisibility(View.GONE);
	}

	public void close() {
		if ((mActivity == null || !mActivity.isFinishing()) && isShowing()) {
			dismiss();
		}
	}

	/** 设置对话框大小 **/
	private void setDialogWidth() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is 0.9 times the display width in pixels, truncated: 1080 px gives 972.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
		dialogWindow.setAttributes(lp);
	}

	/** 设置对话框位置 **/
	public void setProperty(int x, int y) {
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = x;
		params.y = y;
		win.setAttributes(params);
	}

	public interface OnButtonClickListener {
		void doOK(View v);

		void doCancel(View v);

	}

}
