/*
 * Backs the inner grid of one service row: each cell shows one value of the row's map, with "name"
 * left out. The adapter is also the click listener for every cell it binds. onClick reads the
 * tapped cell's label back and, when the label equals one of ten string resources, places a phone
 * call. The link between a label and the number it dials exists only in the onClick comparisons,
 * so changing the text of one of those string resources changes which cell dials.
 */
package com.welmenix.finance.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmenix.finance.R;

import java.util.Collection;
import java.util.HashMap;

public class SelfService_listitem_gridViewAdapter extends BaseAdapter
		implements View.OnClickListener {
	private Context context;
	TextView list_item_title = null;
	View view = null;
	HashMap<String, String> datamap = new HashMap<String, String>();
	Collection<String> collection = null;

	public SelfService_listitem_gridViewAdapter(Context context,
			HashMap<String, String> datamap) {
		this.context = context;
		this.datamap = new HashMap<String, String>(datamap);
		// This removes "name" from a copy of the caller's map, so the title is not shown as a cell.
		this.datamap.remove("name");
		// This is a live view of the copy's values. Cell order follows HashMap iteration order.
		collection = this.datamap.values();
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
		if (convertView == null) {
			view = mInflater.inflate(R.layout.selfservice_item_gridview_item,
					null);
			convertView = view;
		}
		list_item_title = (TextView) convertView.findViewById(R.id.ItemText);
		// An array is built from the values view on every bind and indexed by position. The index
		// stays in range because getCount comes from the same map.
		String text = collection.toArray()[position].toString();
		list_item_title.setText(text);
		// The listener is set on every bind, so a recycled cell dials according to the label it
		// shows now.
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// The label is read from the clicked cell rather than taken from a position, which is why
		// one listener can serve all cells.
		TextView list_item_title = (TextView) view.findViewById(R.id.ItemText);
		String text = (String) list_item_title.getText();

		Resources resource = context.getResources();
		// Each check compares the label with a localized string, so matching follows the device
		// language. A label that matches none of the ten does nothing.
		if (text.equals(resource.getString(R.string.self_gs))) {
			// Each branch places the call at once through ACTION_CALL, which requires the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,1,0,5,5"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_wyhjsjyhfw))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,1,0,1,1"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_xykfw))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,1,0,2,2"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_shzmq))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,1,0,8,8"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_gskh))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,1,0,3,3"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_tsjy))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,1,0,4,4"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_qtywzx))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,1,0,6,6"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_zybx))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,2,2"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_zygjzq))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,3,3"));
			context.startActivity(intent);
		}
		if (text.equals(resource.getString(R.string.self_zyjj))) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95566,,,1,4,4"));
			context.startActivity(intent);
		}

	}
}
