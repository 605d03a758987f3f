/*
 * Provides a shared title-bar shell for gesture screens. onCreate sets a root layout, registers
 * the activity with the application and wires the back, right and setting buttons. It then calls
 * the subclass hooks initView and initListener in that order, and subclasses put their layout into
 * the center container with setSubContentView. On resume the activity records itself as current
 * and, when the global locked flag is set and a password exists, opens GestureActivity. onPause
 * and onDestroy report pause and removal back to the application.
 */
package com.welmenix.finance.activity.personalcenter.gesture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.global.FinanceApplication;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.provider.Account;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageButton mImgbtn_back;
	private TextView mTv_title;
	private Button mBtn_right;
	private LinearLayout mLl_content;

	private long mLastClickTime;
	private ImageButton mImgbtn_setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_root);
		// Paired with remove in onDestroy.
		FinanceApplication.getInstance().add(this);

		initRootWidget();
		initRootListener();
		// initView runs after the root widgets are found, so subclasses can call setTitleText and
		// setSubContentView there. initListener comes next so it can use views looked up in
		// initView.
		initView();
		initListener();
	}

	/**
	 * init title bar root widget
	 */
	private void initRootWidget() {
		mImgbtn_back = (ImageButton) findViewById(R.id.imgbtn_base_common_title_boc_back);
		mTv_title = (TextView) findViewById(R.id.tv_base_common_title);
		mBtn_right = (Button) findViewById(R.id.btn_base_common_title_right);
		mLl_content = (LinearLayout) findViewById(R.id.linearlayout_base_common_center);
		mImgbtn_setting = (ImageButton) findViewById(R.id.imgbtn_base_common_title_boc_setting);
	}

	/**
	 * bind listener of title bar
	 */
	private void initRootListener() {
		mImgbtn_back.setOnClickListener(this);
		mBtn_right.setOnClickListener(this);
		mImgbtn_setting.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		FinanceApplication.getInstance().setCurrentActivity(this);
		// If the lock flag is set but no password is stored, the early return also skips
		// setMainPageSettingNews. If a password exists, GestureActivity opens on top of this
		// activity.
		if (AppConfig.isLocked) {
			String password = Account.getGesturePassword(this);
			if (TextUtils.isEmpty(password)) {
				return;
			}
			Intent intent = new Intent(BaseActivity.this, GestureActivity.class);
			startActivity(intent);
		}
	
		setMainPageSettingNews();
	};

	/**
	 * set sub content
	 * 
	 * @param layoutID
	 */
	public void setSubContentView(int layoutID) {
		// Inflating with the center LinearLayout as root attaches the subtree to it. Calling this
		// twice appends a second copy.
		getLayoutInflater().inflate(layoutID, mLl_content);
	}

	/**
	 * set title right btn text
	 * 
	 * @param text
	 */
	public void setTitleRightBtnText(String text) {
		mBtn_right.setText(text);
	}

	/**
	 * set title right btn state
	 * 
	 * @param state
	 */
	public void setTitleRightBtnState(int state) {
		mBtn_right.setVisibility(state);
	}

	/**
	 * set title right btn listener
	 * 
	 */
	public void setTitleRightBtnListener(View.OnClickListener lis) {
		mBtn_right.setOnClickListener(lis);
	}

	/**
	 * set title text
	 * 
	 * @param title
	 */
	public void setTitleText(String title, boolean isMainPage) {
		// The isMainPage argument is not read. Every call shows the back arrow, centers the title
		// and hides the setting button, so setMainPageSettingNews then leaves that button alone.
		mImgbtn_back.setClickable(true);
		mImgbtn_back.setImageResource(R.drawable.back);
		mTv_title.setGravity(Gravity.CENTER);
		mImgbtn_setting.setVisibility(View.GONE);
		mTv_title.setText(title);
	}

	
	/**
	 * 红点闪烁
	 */
	public void setMainPageSettingNews() {
		// Only a visible setting button is updated. It gets the new-item icon when either the
		// order or the periodic news flag is true, and the normal icon when both are false.
		if (mImgbtn_setting.getVisibility() == View.VISIBLE) {
			if (!AppConfig.NEWS_STATE_ORDER && !AppConfig.NEWS_STATE_PERIODIC) {
				mImgbtn_setting.setImageResource(R.drawable.base_setting_nomal);
			} else {
				mImgbtn_setting.setImageResource(R.drawable.base_setting_new);
			}
		}
	}

	/**
	 * init view
	 */
	protected abstract void initView();

	/**
	 * init activity listener
	 */
	protected abstract void initListener();

	@Override
	protected void onPause() {
		FinanceApplication.getInstance().activityIsOnPause(this);
		// Hides the soft keyboard before the activity leaves the foreground.
		keyBoardCancel();
		super.onPause();
	};

	@Override
	public void onClick(View v) {

		// fix fast click error
		long nowTime = System.currentTimeMillis();
		// Clicks within 200 ms of the last accepted click are dropped. For example, with clicks at
		// 1000 and 1150 ms the second is ignored and mLastClickTime stays 1000, so a third click
		// at 1210 ms is accepted.
		if ((nowTime - mLastClickTime) < 200L) {
			return;
		} else {
			mLastClickTime = nowTime;
			switch (v.getId()) {

			case R.id.imgbtn_base_common_title_boc_back:
				onPressBack();
				break;

			case R.id.imgbtn_base_common_title_boc_setting:
				onSettingClick(v);
				break;

			case R.id.btn_base_common_title_right:
				topRightClickListener(v);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// The hardware back key goes through onPressBack, so a subclass that overrides it
			// changes both the key and the title back button. Returning true consumes the event.
			return onPressBack();
		}
		return super.onKeyDown(keyCode, event);

	}

	public boolean onPressBack() {
		this.finish();
		return true;
	}

	/**
	 * Empty hook; subclasses override it, or onSettingClick, to react to the right or setting
	 * button.
	 */
	protected void topRightClickListener(View v) {

	}

	public void setSettingRes(int res) {
		mImgbtn_setting.setImageResource(res);
	}
	protected void onSettingClick(View v) {
		
	}

	@Override
	protected void onDestroy() {
		FinanceApplication.getInstance().remove(this);
		super.onDestroy();
	}


	/**
	 * 取消键盘弹出
	 */
	public void keyBoardCancel() {
		// peekDecorView returns null when the window has no decor yet, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
