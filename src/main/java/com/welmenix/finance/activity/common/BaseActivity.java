/*
 * Base for the app's screens. It registers each activity with FinanceApplication on create, marks
 * it as the current activity on resume, reports it on pause and removes it on destroy. Subclasses
 * that call Initview get a shared title bar (title text, back button, setting button) and a
 * main_content container to fill. The setters below dereference view fields that stay null until
 * Initview runs, so they must come after it. On each resume a gesture screen may be started on top
 * when the lock rules below hold.
 */
package com.welmenix.finance.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.personalcenter.gesture.GestureActivity;
import com.welmenix.finance.global.FinanceApplication;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.services.OnTaskCallback;
import com.welmenix.finance.tools.PreferenceUtil;

public abstract class BaseActivity extends FragmentActivity implements
		OnTaskCallback {

	private TextView mTv_title;
	private ImageButton mImgbtn_back;
	private ImageButton mImgbtn_setting;
	public RelativeLayout title;
	public LinearLayout main_content;
	// 返回按钮默认点击效果
	private OnClickListener defaultBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts only when the clicked view has the back button id, then finishes the activity;
			// clicks from any other view fall to default and do nothing.
			switch (v.getId()) {
			case R.id.imgbtn_main_more:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceApplication.getInstance().add(this);
	}

	/**
	 * Replaces the content view with base_layout and caches its title-bar views and content area.
	 * Call it after super.onCreate and before any setter or before touching title or main_content.
	 * The back button starts with the default finish-on-click listener.
	 */
	public void Initview() {
		setContentView(R.layout.base_layout);
		mTv_title = (TextView) findViewById(R.id.mTv_title);
		mImgbtn_back = (ImageButton) findViewById(R.id.imgbtn_main_more);
		mImgbtn_back.setOnClickListener(defaultBackListener);
		mImgbtn_setting = (ImageButton) findViewById(R.id.imgbtn_main_addcard);
		main_content = (LinearLayout) findViewById(R.id.main_content);
		title = (RelativeLayout) findViewById(R.id.main_title);
	}

	public void setTitleText(String title) {
		mTv_title.setText(title);
	}

	public void setmImgbtn_back(int resId) {
		mImgbtn_back.setImageResource(resId);
	}

	public void setmImgbtn_setting(int resId) {
		mImgbtn_setting.setImageResource(resId);
	}

	/**
	 * Only hides the view: passing true leaves the current visibility as it is and does not show a
	 * view hidden earlier. The two methods below behave the same way.
	 */
	public void setmTv_titleVisibily(boolean IsVisibily) {
		if (!IsVisibily) {
			mTv_title.setVisibility(View.GONE);
		}
	}

	public void setmImgbtn_backVisibily(boolean IsVisibily) {
		if (!IsVisibily) {
			mImgbtn_back.setVisibility(View.GONE);
		}
	}

	public void setmImgbtn_settingVisibily(boolean IsVisibily) {
		if (!IsVisibily) {
			mImgbtn_setting.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the default finish-on-click listener that Initview set on the back button.
	 */
	public void setBackOnClickListener(OnClickListener listener) {
		mImgbtn_back.setOnClickListener(listener);
	}

	public void setSettingOnClickListener(OnClickListener listener) {
		mImgbtn_setting.setOnClickListener(listener);
	}

	/**
	 * Empty by default, so a result is dropped unless the subclass overrides this.
	 */
	@Override
	public void onTaskSuccess(int requestCode, Object model) {

	}

	public ImageButton getmImgbtn_setting() {
		return mImgbtn_setting;
	}

	@Override
	public void onTaskFail(int requestCode, MAOPException exception) {
		// Shows the exception's message for the long duration; the exception must be non-null.
		Toast.makeText(this, exception.getMessage(),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is marked current before the lock check, so it is already current when the
		// gesture screen is started from it.
		FinanceApplication.getInstance().setCurrentActivity(this);
		// Both the app-wide lock flag and the stored lock preference must be on, and a non-empty
		// gesture password must exist; if any of these fails, resume continues with no extra
		// screen.
		if(AppConfig.isLocked&&PreferenceUtil.getOpenLock(getApplicationContext())){
			String gesture = Account.getGesturePassword(this);
			if (!TextUtils.isEmpty(gesture)) {
				startActivity(new Intent(this, GestureActivity.class));
			}
		}
	}

	@Override
	protected void onPause() {
		// Pause is reported before the framework pause runs.
		FinanceApplication.getInstance().activityIsOnPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removal comes before super.onDestroy so the application list no longer holds a destroyed
		// activity.
		FinanceApplication.getInstance().remove(this);
		super.onDestroy();
	}
}
