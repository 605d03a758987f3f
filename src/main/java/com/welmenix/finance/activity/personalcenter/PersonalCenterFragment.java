/*
 * Builds the personal-center settings panel. The view is inflated once and cached, then initData
 * finds its widgets and sets the gesture-lock and floating-window toggles from stored preferences.
 * Clicks go through onClick. The gesture-lock toggle writes the openLock flag only when a stored
 * gesture password exists, and turning it off removes that flag. The exit button revokes SDK
 * authorization, calls the application's exit and kills the process.
 */
package com.welmenix.finance.activity.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.personalcenter.gesture.SettingGestureActivity;
import com.welmenix.finance.global.FinanceApplication;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.tools.PreferenceUtil;
import com.welmenix.finance.widget.FloatWindowService;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
	private View view = null;
	private RelativeLayout modify_budget = null;
	private TextView modify_gesture_textview = null;
	private ToggleButton toggleButton = null;
	private TextView update_version_textview = null;

	private ImageButton personalcenter_to_back = null;
	private Button mBtnExitApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so later onCreateView calls on this instance
		// return the same hierarchy and initData runs only once.
		if (view == null) {
			view = inflater.inflate(R.layout.personalcerterfragment_layout,
					null);
			initData();
		}
		return view;
	}

	private void initData() {
		modify_budget = (RelativeLayout) view.findViewById(R.id.modif_budget);
		modify_gesture_textview = (TextView) view
				.findViewById(R.id.modify_gesture_textview);
		update_version_textview = (TextView) view
				.findViewById(R.id.update_version_textview);
		toggleButton = (ToggleButton) view.findViewById(R.id.Togbtn_password);
		personalcenter_to_back = (ImageButton) view
				.findViewById(R.id.personalcenter_to_back);
		// The lock toggle starts checked only when the open-lock preference is set and a gesture
		// password is stored. Otherwise the toggle and the modify-gesture entry keep their layout
		// defaults.
		String password = Account.getGesturePassword(getActivity());
		if (PreferenceUtil.getOpenLock(getActivity()) && password != null) {
			toggleButton.setChecked(true);
			modify_gesture_textview.setVisibility(View.VISIBLE);
		}
		mBtnExitApp = (Button) view.findViewById(R.id.exitlogin_submit);
		setOnClickListener();
		// setChecked runs before the listener is attached, so restoring the saved state does not
		// start or stop the service.
		ToggleButton floatWindowToggle = (ToggleButton) view
				.findViewById(R.id.float_window_toggle);
		floatWindowToggle.setChecked(PreferenceUtil
				.isFloatWindowEnabled(getActivity()));
		floatWindowToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Intent intent = new Intent(getActivity(),
								FloatWindowService.class);
						// The service is started or stopped together with saving the flag, so the
						// next screen build shows a toggle state that matches the service.
						if (isChecked) {
							getActivity().startService(intent);
						} else {
							getActivity().stopService(intent);
						}
						PreferenceUtil.setFloatWindowEnabled(getActivity(),
								isChecked);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.personalcenter_to_back:
			getActivity().finish();
			break;

		case R.id.modify_gesture_textview:
			Intent intent = new Intent(getActivity(),
					SettingGestureActivity.class);
			// A where value of 1 tells SettingGestureActivity to only finish after saving. When
			// the extra is absent it reads -1 and launches MainActivity instead.
			intent.putExtra("where", 1);
			getActivity().startActivity(intent);
			break;

		// The click listener runs after the toggle has already flipped, so isChecked reports the
		// new state.
		case R.id.Togbtn_password:
			if (toggleButton.isChecked()) {
				// Checking the toggle clears the global locked flag. The open-lock preference is
				// set only if a password already exists; if none exists, it is set later by
				// SettingGestureActivity when a pattern is saved.
				AppConfig.isLocked = false;
				modify_gesture_textview.setVisibility(View.VISIBLE);
				String password = Account.getGesturePassword(getActivity());
				if (password != null) {
					PreferenceUtil.setOpenLock(getActivity(), true);
				}
			} else {
				// Unchecking removes the openLock key from the preferences file named openLock.
				// The stored gesture password is not touched.
				SharedPreferences preference = getActivity()
						.getSharedPreferences("openLock",
								getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.remove("openLock");
				editor.commit();
				modify_gesture_textview.setVisibility(View.GONE);
			}
			break;

		case R.id.exitlogin_submit:
			// Revokes the SDK authorization, finishes this activity, asks the application to exit,
			// then kills the process.
			BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(getActivity(),
					OPURL.APPKEY, OPURL.APPSECRET);
			bocopSDKApi.delOAuthorize(getActivity());
			getActivity().finish();
			FinanceApplication.getInstance().exit();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
	}

	/**
	 * modify_budget and update_version_textview have no case in onClick, so their clicks reach
	 * default and do nothing.
	 */
	private void setOnClickListener() {
		modify_budget.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		modify_gesture_textview.setOnClickListener(this);
		update_version_textview.setOnClickListener(this);
		personalcenter_to_back.setOnClickListener(this);
		mBtnExitApp.setOnClickListener(this);

	}
}
