/*
 * Binds a list of ImageAndText entries to rows that each show an image, a label and a delete area,
 * inflating a fresh row on every call to getView. Count and items come from the adapter's own
 * dataList, which setDataList swaps and then refreshes. The showDel and selectedType flags are
 * read at bind time, so setting them takes effect on the next getView. The delete area of each row
 * carries the entry's type as its tag and calls the one listener set through setListener.
 */
package com.welmenix.finance.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.cardinformation.ViewCache;

import java.util.List;

public class ModifyConsumeType_listview_Adapter extends ArrayAdapter<ImageAndText> {

	private Context context;
	TextView list_item_text = null;
	ImageView list_item_image = null;
	LinearLayout trade_item = null;
	LinearLayout delLayout = null;
	private int colorId = R.color.black;
	private List<ImageAndText> dataList;
	private View.OnClickListener listener;
	private boolean showDel = false;
	/**
	 * -1 means no row is highlighted; any other value is compared with each entry's getType().
	 */
	private int selectedType = -1;
	

	public ModifyConsumeType_listview_Adapter(Activity context,
			List<ImageAndText> dataList, ListView listview) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}

	public ModifyConsumeType_listview_Adapter(Activity context,
			List<ImageAndText> dataList, ListView listview, int colorId) {
		super(context, 0, dataList);
		this.context = context;
		this.colorId = colorId;
		this.dataList = dataList;
	}
	
	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
	}
	
	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
	
	public void setDataList(List<ImageAndText> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public ImageAndText getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) context;
		// convertView is not reused, so every row starts from the inflated layout: the delete area
		// keeps the layout's own visibility unless showDel is set, and the background is set again
		// on every call.
		View rowView = activity.getLayoutInflater().inflate(R.layout.tradetype_itemlayout, null);
		delLayout = (LinearLayout) rowView.findViewById(R.id.trade_item_del);
		if (showDel) {
			delLayout.setVisibility(View.VISIBLE);
		}
		ViewCache viewCache = new ViewCache(rowView, colorId);
		rowView.setTag(viewCache);
		
		ImageAndText imageAndText = getItem(position);
		String imageId = imageAndText.getImageId();
		ImageView imageView = viewCache.getImageView();
		imageView.setTag(imageId);
		// The image id is stored as a String and parsed here into a drawable resource id; a
		// non-numeric value throws NumberFormatException.
		imageView.setImageDrawable(context.getResources().getDrawable(
				Integer.parseInt(imageId)));
		
		TextView textView = viewCache.getTextView();
		textView.setText(imageAndText.getText());
		textView.setTextColor(context.getResources().getColor(colorId));
		textView.setTag(imageAndText.getType());
		
		// The tag lets the shared listener read from the clicked view which entry's type was
		// tapped.
		delLayout.setTag(imageAndText.getType());
		delLayout.setOnClickListener(listener);
		
		LinearLayout tradeItem = viewCache.getTrade_item();
		// Example: with selectedType 3, only rows whose type is 3 get the gray0 background; all
		// other rows get list_item_bg, as do all rows when selectedType is -1.
		if (selectedType != -1) {
			if (selectedType == imageAndText.getType()) {
				tradeItem.setBackgroundColor(context.getResources().getColor(R.color.gray0));
			} else {
				tradeItem.setBackgroundResource(R.drawable.list_item_bg);
			}
		} else {
			tradeItem.setBackgroundResource(R.drawable.list_item_bg);
		}
		
		return rowView;
	}

}
