/*
 * Records a new gesture password through a two-step draw-and-confirm flow built on the gesture
 * BaseActivity shell. The first accepted pattern is held in gestureNumber and previewed on the
 * nine-point view. A second drawing that matches it is saved and enables the lock, while the reset
 * text discards the first pattern. The where extra decides whether finishing also opens
 * MainActivity.
 */
package com.welmenix.finance.activity.personalcenter.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.main.MainActivity;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.tools.PreferenceUtil;
import com.welmenix.finance.views.personalcenter.LockView;
import com.welmenix.finance.views.personalcenter.NinePointView;

public class SettingGestureActivity extends BaseActivity {

	private LockView lockView;
	private NinePointView ninePointView;
	private String gestureNumber;
	private TextView gestureText;
	private TextView resetText;
	private int activityFrom;

	@Override
	protected void initView() {
		setTitleText(getString(R.string.gesture_settinggesture), false);
		setSubContentView(R.layout.activity_gesture_setting);
		Intent intent = this.getIntent();
		// Reads -1 when the extra is absent; PersonalCenterFragment passes 1.
		activityFrom = intent.getIntExtra("where", -1);
		lockView = (LockView) findViewById(R.id.lockview_gesture_setting);
		ninePointView = (NinePointView) findViewById(R.id.nine_gesture_ninepoint);
		gestureText = (TextView) findViewById(R.id.tv_gesture_text);
		resetText = (TextView) findViewById(R.id.tv_gesture_setting_reset);
	}

	@Override
	protected void initListener() {
		lockView.setOnDrawFinishListener(new LockView.OnDrawFinishListener() {

			@Override
			public void onDrawFinish(String number) {
				// A null gestureNumber means this is the first drawing. Patterns shorter than 4
				// characters, such as a 3-character number, are rejected with a toast. A null
				// number skips the length check and leaves gestureNumber null, so the next drawing
				// is still treated as the first.
				if (gestureNumber == null) {
					if (number != null && number.length() < 4) {
						showToast(getResources().getString(
								R.string.gesture_drawshort));
					} else {
						gestureNumber = number;
						ninePointView.setSeletedPoint(number);
						resetText.setVisibility(View.VISIBLE);
						gestureText.setTextColor(Color.BLACK);
						gestureText.setText(R.string.gesture_drawagain);
					}
				} else {
					// The confirmation must equal the first pattern exactly. A mismatch keeps the
					// first pattern, so the user can draw again or press reset.
					if (gestureNumber.equals(number)) {
						// 保存道本地
						Account.updateGesturePassword(getApplicationContext(),
								gestureNumber);
						// 设置手势密码时，保存设置密码成功状态
						PreferenceUtil.setOpenLock(getApplicationContext(),
								true);
						// MainActivity is started only when the activity was opened without the
						// where extra.
						if (activityFrom == -1) {
							SettingGestureActivity.this
									.startActivity(new Intent(
											SettingGestureActivity.this,
											MainActivity.class));
						}
						SettingGestureActivity.this.finish();
					} else {
						showToast(getResources().getString(
								R.string.gesture_drawerror));
					}
				}
			}

		});
		resetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestureNumber = null;
				gestureText.setText(R.string.gesture_drawgesture);
				gestureText.setTextColor(Color.BLACK);
				ninePointView.setSeletedPoint(null);
				resetText.setVisibility(View.INVISIBLE);
			}
		});
	}

	protected void onResume() {
		// Clearing the lock flag before super.onResume keeps BaseActivity from opening
		// GestureActivity over this screen.
		AppConfig.isLocked = false;
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lockView.recycle();
	}

	/**
	 * 显示提示内容
	 * 
	 * @param text
	 */
	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		// Anchored to the top of the screen with a 200-pixel vertical offset.
		toast.setGravity(Gravity.TOP, 0, 200);
		toast.show();
	}

}
