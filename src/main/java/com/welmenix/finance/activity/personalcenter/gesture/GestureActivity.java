/*
 * Verifies the stored gesture password. The pattern drawn on LockView is compared with the
 * password read once at creation. A match clears the global lock flag and finishes, revealing the
 * screen beneath. Each mismatch lowers a five-attempt counter shown in the hint, and at zero a
 * dialog that cannot be dismissed leads to logout and process kill. Pressing back twice within 1.5
 * seconds also revokes authorization and exits.
 */
package com.welmenix.finance.activity.personalcenter.gesture;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.finance.R;
import com.welmenix.finance.global.FinanceApplication;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.tools.FormatUtil;
import com.welmenix.finance.tools.ToastUtil;
import com.welmenix.finance.views.personalcenter.CustomDialog;
import com.welmenix.finance.views.personalcenter.LockView;

/**
 * 手势密码验证
 * 
 */
public class GestureActivity extends Activity implements View.OnClickListener,
		LockView.OnDrawFinishListener {

	private LockView mLockView;
	private TextView tv_gesture_detail;
	/**
	 * Attempts left; it is decremented on each wrong pattern and shown through the gesture_error
	 * format string.
	 */
	private int num = 5;
	private String localPassword;
	private long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture);
		initView();
		bindDataAndListener();
	}

	private void initView() {
		mLockView = (LockView) findViewById(R.id.lockview_gesture_input);
		tv_gesture_detail = (TextView) findViewById(R.id.tv_gesture_detail);
		tv_gesture_detail.setText(FormatUtil.formatString(
				getString(R.string.gesture_error), String.valueOf(num)));
	}

	private void bindDataAndListener() {
		mLockView.setOnDrawFinishListener(this);
		// Read once. onDrawFinish calls equals on this value, so the screen relies on a stored
		// password existing, which BaseActivity.onResume checks before opening it.
		localPassword = Account.getGesturePassword(this);
	}

	@Override
	public void onClick(View v) {

	}

	protected void onResume() {
		FinanceApplication.getInstance().setCurrentActivity(this);
		super.onResume();
	};

	@Override
	public void onDrawFinish(String number) {
		if (localPassword.equals(number)) {
			if (AppConfig.isLocked) {
				AppConfig.isLocked = false;
			}
			finish();
		} else {
			num--;
			// With num starting at 5, four wrong patterns leave the hint showing 1, and the fifth
			// drops num to 0 and shows the dialog.
			if (num < 1) {
				showErrorDialog();
			} else {
				tv_gesture_detail.setText(FormatUtil.formatString(
						getString(R.string.gesture_error), String.valueOf(num)));
			}
		}
	}

	private void showErrorDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		// The dialog cannot be closed by an outside touch or by back, since the key listener
		// consumes back. Its single OK button, which calls newGesture, is the only way out.
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.setInVisible();
		customDialog.setMessage(getString(R.string.gesture_error_surpass_five));
		customDialog.setButtonNumber(1);
		customDialog
				.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {

					@Override
					public void doOK(View v) {
						newGesture();
					}

					@Override
					public void doCancel(View v) {
					}
				});
		customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		customDialog.show();
	}

	/**
	 * Revokes SDK authorization, asks the application to exit and kills the process.
	 */
	private void newGesture() {
		BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(this, OPURL.APPKEY,
				OPURL.APPSECRET);
		bocopSDKApi.delOAuthorize(this);
		FinanceApplication.getInstance().exit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first back press always shows the toast and stamps the
			// time. For example, presses at t and t+1200 ms revoke authorization and exit, while
			// presses at t and t+2000 ms only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 1500) {
				ToastUtil.toastShort(this, R.string.press_back_again_exit);
				exitTime = System.currentTimeMillis();
			} else {
				BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(this,
						OPURL.APPKEY, OPURL.APPSECRET);
				bocopSDKApi.delOAuthorize(this);
				FinanceApplication.getInstance().exit();
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
