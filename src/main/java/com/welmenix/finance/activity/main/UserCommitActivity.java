/*
 * Asks on entry whether to synchronize now, runs an UpdateTask with this activity as its listener
 * when the user agrees, shows its progress in a ring bar, and then replaces itself with
 * MainActivity. Every path out calls finishAndGotoMainActivity with false, which first cancels any
 * task still running. While the task is unfinished, the back key offers to cancel it and exit the
 * application.
 */
package com.welmenix.finance.activity.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.global.FinanceApplication;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.services.FinanceAsyncTask;
import com.welmenix.finance.services.UpdateTask;
import com.welmenix.finance.views.main.RingProgressbar;
import com.welmenix.finance.views.personalcenter.CustomDialog;

public class UserCommitActivity extends BaseActivity implements View.OnClickListener, FinanceAsyncTask.TaskListener {
	

	/**
	 * Null until the user confirms in the dialog; checked by the back-key handler and cancelled
	 * before leaving.
	 */
	private UpdateTask updateTask;

	private RingProgressbar syncProgress;

	private Button delaySync;
	
	private CustomDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_commit_to_sync);
		
		
		delaySync = (Button) findViewById(R.id.bt_not_sync);
		delaySync.setOnClickListener(this);

		syncProgress = (RingProgressbar) findViewById(R.id.syncProgressBar);
		// Shown at once and non-cancelable, so the user must pick one of the two buttons.
		mDialog = new CustomDialog(this);
		mDialog.setInVisible();;
		mDialog.setMessage(getResources().getString(R.string.tip_bind_message));
		mDialog.setButtonNumber(2);
		mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
			@Override
			public void doOK(View v) {
				updateTask = new UpdateTask(getApplicationContext(),UserCommitActivity.this);
				// The listener is this activity, so progress and completion arrive through the
				// TaskListener methods below.
				updateTask.execute("");
				mDialog.close();
			}

			@Override
			public void doCancel(View v) {
				finishAndGotoMainActivity(false);
				mDialog.close();
			}
		});
		mDialog.setCancelable(false);
		mDialog.show();
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_not_sync:
			// when user choose *not sync now*
			finishAndGotoMainActivity(false);
			break;
		default:
			break;
		}
	}

	private void finishAndGotoMainActivity(boolean needToUpdate) {
		// Null when the user never agreed to sync; otherwise a sync still running is cancelled
		// before leaving.
		if (updateTask != null)
			updateTask.cancel(true);
		Intent intent = new Intent(UserCommitActivity.this, MainActivity.class);
		// Read by MainActivity.onCreate; every caller in this class passes false.
		intent.putExtra("need_to_update", needToUpdate);
		startActivity(intent);
		finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
			// Applies only while the task exists and has not finished; otherwise back is handled
			// normally.
			if((updateTask != null) && (updateTask.getStatus() != AsyncTask.Status.FINISHED)){
				mDialog = new CustomDialog(this);
				mDialog.setInVisible();;
				mDialog.setMessage(getResources().getString(R.string.tip_bind_message_warn));
				mDialog.setButtonNumber(2);
				mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
					@Override
					public void doOK(View v) {
						updateTask.cancel(true);
						// 结束应用
						BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(UserCommitActivity.this, OPURL.APPKEY, OPURL.APPSECRET);
						bocopSDKApi.delOAuthorize(UserCommitActivity.this);	
						FinanceApplication.getInstance().exit();
						mDialog.close();
					}

					@Override
					public void doCancel(View v) {
						mDialog.close();
					}
				});
				mDialog.setCancelable(false);
				mDialog.show();
			}
		}
		// The key is passed on to the default handling even when the dialog was just shown.
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	public void onTaskStart() {
	}
	@Override
	public void onTaskProgressUpdate(int progress) {
		// Reaching 100 marks the sync flag and leaves without waiting for onTaskFinish; lower
		// values only move the bar, so 40 sets it to 40.
		if (progress >= 100) {
			Account.updateUserCommitSyncFlag(this);
			this.syncProgress.setProgress(100);
			
			finishAndGotoMainActivity(false);
		} else {
			this.syncProgress.setProgress(progress);
		}
	}

	@Override
	public void onTaskFinish() {
		// Also marks the flag and leaves, so a task that ends without reporting 100 still reaches
		// the main screen.
		Account.updateUserCommitSyncFlag(this);
		finishAndGotoMainActivity(false);
	}

	@Override
	public void onTaskFailed() {
	}
}
