/*
 * Fragment version of BaseActivity's task callbacks: success is ignored unless a subclass
 * overrides it, and failure shows the exception message in a long toast on the hosting activity.
 */
package com.welmenix.finance.activity.common;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.finance.services.OnTaskCallback;

public abstract class BaseFragment extends Fragment implements OnTaskCallback {
	@Override
	public void onTaskSuccess(int requestCode, Object model) {
		
	}

	
	@Override
	public void onTaskFail(int requestCode, MAOPException exception) {
		Toast.makeText(getActivity(), exception.getMessage(),
				Toast.LENGTH_LONG).show();
	}
}
