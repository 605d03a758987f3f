/*
 * Shows a list of strings in a dialog and reports the tapped row's position to one registered
 * listener. Each constructor sets the layout, widens the window, builds the CardNumAdapter and
 * then wires the ListView to it. Only the Activity constructor applies the dialog_normal style and
 * keeps the activity, which close() checks before dismissing.
 */
package com.welmenix.finance.views.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welmenix.finance.R;
import com.welmenix.finance.views.adapter.CardNumAdapter;

import java.util.List;

public class OrderDialog extends Dialog implements
		AdapterView.OnItemClickListener
{

	private ListView order_card_num_listview = null;
	
	private OnListItemClickListener mListener = null;

	/**
	 * Set only by the Activity constructor, and close() reads it; null with the Context one.
	 */
	private Activity mActivity;

	private CardNumAdapter cardNumAdapter;


	public OrderDialog(Activity activity, List<String> datalist)
	{
		super(activity, R.style.dialog_normal);
		this.mActivity = activity;
		setContentView(R.layout.order_dialog);

		// Runs after setContentView, and the width is applied through the window's attributes
		// while the dialog is being built.
		setDialogWidth();

		cardNumAdapter = new CardNumAdapter(activity, datalist);

		// Must follow the adapter's creation: initView hands cardNumAdapter to the ListView, and
		// swapping the two would set a null adapter.
		initView();
	}

	public OrderDialog(Context context, List<String> datalist)
	{
		super(context);
		setContentView(R.layout.order_dialog);

		setDialogWidth();

		
		cardNumAdapter = new CardNumAdapter(context, datalist);
		// Same order as in the Activity constructor: the adapter must exist before initView
		// attaches it.
		initView();
	}

	private void initView()
	{
		
		order_card_num_listview = (ListView) findViewById(R.id.order_dialog_listView);
		
		order_card_num_listview.setAdapter(cardNumAdapter);
		order_card_num_listview.setOnItemClickListener(this);

	}
	
	public void setData(List<String> datalist){
		
		
		
		// Goes through the adapter that is already attached, so the ListView stays bound to the
		// same adapter object.
		cardNumAdapter.setData(datalist);
		
	}
	
	public void close()
	{
		// With the Context constructor mActivity is null, so only isShowing() decides; otherwise a
		// finishing activity skips the dismiss.
		if((mActivity == null || !mActivity.isFinishing()) && isShowing())
		{
			dismiss();
		}
	}

	// Dialog width is 90% of the screen width
	private void setDialogWidth()
	{
		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide display gives 1080 * 0.9 = 972 pixels, truncated to an
		// int.
		params.width = (int) (metrics.widthPixels * 0.9F);
		win.setAttributes(params);
	}

	/**
	 * Writes x and y into the window's layout params and applies them at once through
	 * setAttributes.
	 */
	public void setProperty(int x, int y)
	{
		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = x;
		params.y = y;
		win.setAttributes(params);
	}

	public interface OnButtonClickListener
	{
		public void doOK(View v);

		public void doCancel(View v);
	}
	
	public interface OnListItemClickListener{
		
		public void doItem(int position);
		
		
	}

	public void setOnListItemClickListener(OnListItemClickListener listener)
	{
		this.mListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// With no listener set, taps are ignored. Only the position is passed on, and the row id
		// is dropped.
		if (null != mListener){
			mListener.doItem(position);
		}
	}

	
	
	

}
