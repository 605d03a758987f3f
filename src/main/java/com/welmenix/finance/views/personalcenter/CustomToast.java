/*
 * Wraps a Toast around the custom_toast layout, shown briefly at the top of the screen 170 px
 * down; setToastText replaces the text in that layout's text view.
 */
package com.welmenix.finance.views.personalcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenix.finance.R;

/** 自定义Toast弹出 **/
public class CustomToast extends Toast {
	LayoutInflater inflater;
	View view;
	TextView mToastText;
	public CustomToast(final Context context) {
		super(context);
		inflater =LayoutInflater.from(context);
		view =inflater.inflate(R.layout.custom_toast, null);
		mToastText =(TextView) view.findViewById(R.id.toast_text);
		
		setView(view);
		setGravity(Gravity.TOP, 0, 170);
		setDuration(Toast.LENGTH_SHORT);
	}
	public void setToastText(final String text) {
		mToastText.setText(text);
	}
}
