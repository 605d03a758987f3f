/*
 * Keeps a list row's text, image and container views, looked up once by id from the row view. The
 * constructor clears the row and image backgrounds. getTextView reapplies the colour resource
 * given at construction on every call.
 */
package com.welmenix.finance.activity.cardinformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;

public class ViewCache {
	private View baseView;
	private TextView textView;
	private ImageView imageView;
	private int colorId; // 条目的颜色
	private LinearLayout trade_item;// 条目的linearLayout;
	/**
	 * baseView must contain trade_item, type_img and type_img_text; a missing trade_item or
	 * type_img throws at once. colorId is a colour resource id, not an ARGB value.
	 */
	public ViewCache(View baseView,int colorId) {
		this.baseView = baseView;
		this.colorId = colorId;
		textView = (TextView) baseView.findViewById(R.id.type_img_text);
		 imageView = (ImageView)baseView.findViewById(R.id.type_img);
		 trade_item = (LinearLayout)baseView.findViewById(R.id.trade_item);
		 trade_item.setBackgroundDrawable(null);
		 imageView.setBackgroundDrawable(null);
	}

	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.type_img_text);
		}
			// Runs on every call, so any colour set elsewhere is reset to colorId.
			setTextColor(colorId);
		
		return textView;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.type_img);
		}
		return imageView;
	}
	public void setTextColor(int colorId){
		 textView.setTextColor(textView.getResources().getColor(colorId)); 
	}

	public LinearLayout getTrade_item() {
		return trade_item;
	}
	

}
