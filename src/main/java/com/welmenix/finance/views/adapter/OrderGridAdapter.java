/*
 * Shows the values of a string-keyed map as grid cells, one cell per entry, after dropping the
 * "name" entry.
 */
package com.welmenix.finance.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmenix.finance.R;

import java.util.Collection;
import java.util.HashMap;

public class OrderGridAdapter extends BaseAdapter {
	private Context context;
	TextView list_item_title = null;
	View view = null;
	HashMap<String,Object> datamap = new HashMap<String, Object>();
	Collection<Object> collection = null;

	public OrderGridAdapter(Context context,HashMap<String,Object> datamap) {
		this.context = context;
		this.datamap = datamap;
		// No copy is made, so this removes "name" from the caller's own map. A map with keys name,
		// a and b yields two cells.
		this.datamap.remove("name");
		collection = datamap.values();
	}

	@Override
	public int getCount() {
		return datamap.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		if (convertView==null){
			view = mInflater.inflate(R.layout.selfservice_item_gridview_item, null);
			convertView= view;	
		}
		list_item_title = (TextView)convertView.findViewById(R.id.ItemText);
		// Cells follow the iteration order of the HashMap's values view. That view is copied to a
		// new array on every bind, and position indexes into the array.
		String text = collection.toArray()[position].toString();
		list_item_title.setText(text);
		return convertView;
	}
}
