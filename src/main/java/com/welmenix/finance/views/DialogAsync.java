/*
 * Runs a background task with an optional ProgressDialog shown for its duration. The constructor
 * builds the dialog only when hasDialog is true. onPreExecute shows it, and onPostExecute or
 * onCancelled dismisses it, each only while the activity exists and is not finishing. If the
 * dialog is cancelable, backing out of it cancels the task, passing interruptIfRunning on to
 * cancel. Subclasses override doInBackground.
 */
package com.welmenix.finance.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * AsyncTask that can show a ProgressDialog from onPreExecute until onPostExecute or onCancelled.
 * Subclasses supply doInBackground; the default returns null.
 */
public abstract class DialogAsync<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	public boolean isShow() {
		return isShow;
	}

	/**
	 * Fixed at construction; every show and dismiss step checks it before touching the dialog.
	 */
	private boolean isShow;
	private ProgressDialog mProgressDialog;
	private Activity mActivity;

	public DialogAsync(Activity act, boolean hasDialog, String msg,
			boolean canExit, boolean interruptIfRunning) {
		mActivity = act;
		isShow = hasDialog;
		if (hasDialog) {
			createDialog(msg, canExit, interruptIfRunning);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShow && mActivity != null && !mActivity.isFinishing() && mProgressDialog != null) 
			mProgressDialog.show();
	}

	@Override
	protected Result doInBackground(Params... params) {

		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		if(isShow && mActivity != null && !mActivity.isFinishing() && mProgressDialog != null){
			// onPostExecute already runs on the UI thread, so runOnUiThread executes this
			// dismissal at once rather than queuing it.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The dialog may already be gone, for example after the user cancelled it, so
					// dismiss is only called while it is showing.
					if(mProgressDialog.isShowing()) mProgressDialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task skips onPostExecute, so the dialog is dismissed here on the same terms.
		if(isShow && mActivity != null && !mActivity.isFinishing() && mProgressDialog != null
				&& mProgressDialog.isShowing()) mProgressDialog.dismiss();
	}

	private void createDialog(String msg, final boolean canExit,
			final boolean interruptIfRunning) {
		if (mActivity != null) {
			if (mProgressDialog == null)
				mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setCancelable(canExit);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// setCancelable(canExit) is the main guard; this check also stops a
					// programmatic cancel of the dialog from cancelling the task when exiting is
					// not allowed.
					if (canExit) {
						cancel(interruptIfRunning);
					}
				}
			});
		}
	}
}
