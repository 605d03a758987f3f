/*
 * Hosts the personal-center screen by setting a layout and placing a single PersonalCenterFragment
 * in its container through a replace transaction.
 */
package com.welmenix.finance.activity.personalcenter;

import android.os.Bundle;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;

public class PersonalCenterActivity extends BaseActivity {
	private PersonalCenterFragment personalCenterFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_server_layout);
		LoadPersonalCenterFragment();
	}

	/**
	 * The fragment held in the field is reused if one exists. replace removes whatever fragment is
	 * already in the container, so repeated calls still show only one instance.
	 */
	private void LoadPersonalCenterFragment() {
		if (personalCenterFragment == null) {
			personalCenterFragment = new PersonalCenterFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.more_server, personalCenterFragment).commit();
	}

	protected void onDestroy() {
		super.onDestroy();
	};

	protected void onResume() {
		super.onResume();
	};
}
