/*
 * Hosts two stacked fragments in the more_server container: a service grid, and a self-service
 * list placed on top of it. On a fresh start onCreate adds the grid. The grid's item listener adds
 * the self-service fragment when the tapped label equals the selfservice string. Either the back
 * key or the fragment's back button removes it again. selfServiceFragment also serves as the flag
 * for whether self-service is showing, so every add and remove path keeps it in step with the
 * fragment manager.
 */
package com.welmenix.finance.activity.myservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;

public class MoreServerActivity extends BaseActivity {

	// 静态MoreServerActivity对象
	public static MoreServerActivity moreAct = null;
	// 更多服务fragment
	private MoreServiceFragment moreServiceFragment = null;
	// 自助服务fragment
	private SelfServiceFragment selfServiceFragment = null;
	// 判断自助服务是否在显示
	protected boolean isShowingSelf = false;
	// fragment管理
	private FragmentManager manager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_server_layout);
		//获取MoreServerActivity对象
		this.moreAct = this;
		manager = getSupportFragmentManager();
		// After a rotation or process restore the fragment manager has brought back the fragments.
		if (savedInstanceState == null) {
			loadMoreServerFragment();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A self-service fragment brought back by the fragment manager is the one back removes.
		if (fragment instanceof SelfServiceFragment) {
			selfServiceFragment = (SelfServiceFragment) fragment;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (moreAct == this) {
			moreAct = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 加载自助服务fragment
	 */
	@SuppressWarnings("deprecation")
	private void loadSelfServerFragment() {
		// A fragment kept from an earlier open is reused; after a removal the field is null, so a
		// new one is built.
		if (null == selfServiceFragment) {
			selfServiceFragment = new SelfServiceFragment(this,
					new Back_OnClickListener());
		}
		FragmentTransaction transaction = manager.beginTransaction();
		// No back-stack entry is added, so removal is done by hand in dispatchKeyEvent and
		// Back_OnClickListener.
		transaction.add(R.id.more_server, selfServiceFragment);
		transaction.commit();
	}

	/**
	 * 加载更多服务fragment
	 */
	@SuppressWarnings("deprecation")
	private void loadMoreServerFragment() {
		if (null == moreServiceFragment) {
			moreServiceFragment = new MoreServiceFragment(this,
					itemClickListener);
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.more_server, moreServiceFragment);
		// Only the grid goes on the back stack, so a back press that reaches the default handling
		// pops it rather than the self-service list.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 设置MoreServiceFragment中GridView的itemclick事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Items are matched by their shown ItemText rather than by position, so only the item
			// labelled with the selfservice string opens self-service and other items do nothing.
			TextView textview = (TextView) view.findViewById(R.id.ItemText);
			String text = textview.getText().toString();
			String selfServiceLabel = getResources().getString(
					R.string.selfservice);
			if (text.equals(selfServiceLabel)) {
				loadSelfServerFragment();
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While self-service is showing, the first back event removes it, clears the field and is
		// not passed on, so the grid stays; later back events find the field null and are
		// dispatched normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (null != selfServiceFragment) {
				manager.beginTransaction().remove(selfServiceFragment).commit();
				selfServiceFragment = null;
				return false;
			} else {
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * 自助服务返回按钮的点击事件，移除自助服务fragment
	 */
	public class Back_OnClickListener implements View.OnClickListener {

		public Back_OnClickListener() {
			super();
		}

		@Override
		public void onClick(View v) {

			// Same removal as the back-key path; nulling the field makes the next grid tap build a
			// fresh fragment and lets back fall through to the default handling.
			manager.beginTransaction().remove(selfServiceFragment).commit();
			selfServiceFragment = null;
		}

	}

}
