/*
 * Builds a list whose rows each hold a title and an inner grid of service cells. The constructor
 * loads the rows from an XML asset file through XmlHelper, one HashMap per "item" element. getView
 * takes each row's title from its "name" value and hands the whole map to a new
 * SelfService_listitem_gridViewAdapter for the inner grid.
 */
package com.welmenix.finance.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.tools.XmlHelper;
import com.welmenix.finance.views.myservice.ServiceGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.dom4j.DocumentException;

public class SelfServiceViewAdapter extends BaseAdapter {
	private Context context;
	TextView list_item_title = null;
	ImageView list_item_image = null;
	ServiceGridView list_item_gridview = null;
	private String fileName = "";
	/**
	 * Title text size in scaled pixels, since TextView.setTextSize(float) uses sp. It is applied
	 * only when a row view is first inflated, so setSize must be called before rows are created.
	 */
	private int size = 18;

	ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	public SelfServiceViewAdapter(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
		initData();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// The inner grid is set to not pressed and disabled once, when the row is created.
		// Recycled rows keep that state and only look up their views again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selfservice_list_item,
					null);
			list_item_title = (TextView) convertView
					.findViewById(R.id.listitem_title);
			list_item_gridview = (ServiceGridView)convertView
					.findViewById(R.id.selfservice_list_item_gridview);
			list_item_image = (ImageView) convertView
					.findViewById(R.id.listitem_drop);
			list_item_gridview.setTag(false);
			list_item_gridview.setPressed(false);
			list_item_gridview.setEnabled(false);
			list_item_title.setTextSize(size);
		} else {
			list_item_title = (TextView) convertView
					.findViewById(R.id.listitem_title);
			list_item_gridview = (ServiceGridView)convertView
					.findViewById(R.id.selfservice_list_item_gridview);
			list_item_image = (ImageView) convertView
					.findViewById(R.id.listitem_drop);
		}
		// Without a "name" key the title is not set, so a recycled row keeps the text of the
		// earlier row.
		if (dataList.get(position).containsKey("name")) {
			list_item_title.setText(dataList.get(position).get("name")
					.toString());
		}
		list_item_image.setImageDrawable(context.getResources().getDrawable(
				R.drawable.item_right));
		// A new inner adapter is built on every bind. That adapter copies the map, so this row's
		// map still holds "name".
		SelfService_listitem_gridViewAdapter gridAdapter = new SelfService_listitem_gridViewAdapter(
				context, dataList.get(position));
		list_item_gridview.setAdapter(gridAdapter);
		return convertView;
	}

	public void initData() {
		try {
			// On IOException or DocumentException the stack trace is printed and dataList keeps
			// its previous value. On first load that value is an empty list, so the list shows no
			// rows.
			dataList = XmlHelper.getList(context.getResources().getAssets()
					.open(fileName), "item");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

}
