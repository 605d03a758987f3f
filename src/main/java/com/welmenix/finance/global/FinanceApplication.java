/*
 * Keeps app-wide state for the activities: a static handle to the single Application, a list of
 * registered activities that exit() finishes, and the current activity, which drives the shared
 * AppConfig.isLocked flag.
 */
package com.welmenix.finance.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.StrictMode;

import com.welmenix.bocma.tools.MAVersionUtils;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.tools.PreferenceUtil;
import com.welmenix.finance.widget.FloatWindowService;

import java.util.ArrayList;
import java.util.List;

public class FinanceApplication extends Application {
	private List<Activity> activityList = new ArrayList<Activity>();
	private Activity currentActivity;
	/**
	 * Assigned only at the end of onCreate, so getInstance() returns null before then.
	 */
	private static FinanceApplication mInstance = null;

	public static FinanceApplication getInstance() {
		return mInstance;
	}

	@SuppressLint("NewApi") @Override
	public void onCreate() {

		if (PreferenceUtil.isFloatWindowEnabled(this)) {
			FloatWindowService.startFloatService(this);
		}

		if(MAVersionUtils.laterThanGingerbread()) {
			StrictMode.enableDefaults();
		}

		mInstance = this;
	}

	public void activityIsOnPause(Activity activity) {
		if (currentActivity == activity)
			AppConfig.isLocked = true;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		// Reporting the same activity again, e.g. A paused and then resumed with no other activity
		// in between, sets the lock; switching to another activity clears it and records the new
		// one.
		if(this.currentActivity == currentActivity){
            AppConfig.isLocked = true;
		}else {
			AppConfig.isLocked = false;
			this.currentActivity = currentActivity;
		}
	}

	// 添加Activity到容器中
	public void add(Activity activity) {
		activityList.add(activity);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {

		for (Activity act : activityList) {
			act.finish();
		}
	}
}
