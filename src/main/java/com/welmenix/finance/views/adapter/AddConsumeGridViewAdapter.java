/*
 * Grid adapter for consumption-type icons. Each item is a map whose "imagename" entry is turned
 * into a drawable by ConsumptionType.geBitmaptRes. getView builds each cell's height from the
 * screen width and gives exactly one cell the select background. That cell comes from
 * setSelection, or else from a matching selectImg, or else is the first cell. Each cell is tagged
 * with its item map; setData swaps the list and refreshes the grid.
 */
package com.welmenix.finance.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmenix.finance.R;
import com.welmenix.finance.provider.ConsumptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddConsumeGridViewAdapter extends BaseAdapter {
	private Context context;

	private LinearLayout grid_item = null;

	private ImageView image = null;

	/**
	 * The setter ignores null, so this is either "" (meaning select the first cell) or a name to
	 * match.
	 */
	private String selectImg = "";

	/**
	 * -1 means no explicit position, so selection falls back to selectImg.
	 */
	private int selectedPosition = -1;

	List<View> listviews = new ArrayList<View>();

	private List<HashMap<String, String>> myDataList = new ArrayList<HashMap<String, String>>();

	private GridView gridView;

	public void setSelectImg(String selectImg) {
		if (selectImg != null)
			this.selectImg = selectImg;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public AddConsumeGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return myDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item map; callers reach the map through the cell's tag
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not call notifyDataSetChanged, so the highlight changes only once the caller refreshes
	 * the grid.
	 */
	public void setSelection(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and any convertView passed in is replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.add_consumetype_adapter_item,
					null);
			// Cells are square-ish at one sixth of the screen width; on a 1080-pixel-wide screen
			// each cell is 180 px tall.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, context.getResources().getDisplayMetrics().widthPixels / 6));
			
			grid_item = (LinearLayout) convertView
					.findViewById(R.id.grid_item);
			image = (ImageView) convertView.findViewById(R.id.ItemImage);
			image.setImageResource(ConsumptionType.geBitmaptRes(
					myDataList.get(position).get("imagename"), context));

			// Order of selection: a position set through setSelection wins. Otherwise the cell
			// whose "imagename" equals selectImg is selected. With no selectImg, the first cell is
			// selected.
			if (selectedPosition == -1) {
				if (selectImg == null || "".equals(selectImg)) {
					if (position == 0)
						convertView.setBackgroundDrawable(context
								.getResources().getDrawable(R.drawable.select));
					else
						convertView
								.setBackgroundDrawable(context.getResources()
										.getDrawable(R.drawable.onselect));
				} else {

					if (selectImg.equals(myDataList.get(position).get(
							"imagename"))) {
						convertView.setBackgroundDrawable(context
								.getResources().getDrawable(R.drawable.select));
					} else
						convertView
								.setBackgroundDrawable(context.getResources()
										.getDrawable(R.drawable.onselect));
				}

			} else {
				if (selectedPosition == position) {
					convertView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.select));
				} else {
					convertView
							.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.onselect));
				}
			}
			// Click handlers can read the item map back from the view's tag.
			convertView.setTag(myDataList.get(position));

		return convertView;
	}

	public void setData(ArrayList<HashMap<String, String>> menus) {
		// Keeps the caller's list itself rather than a copy, so later edits to it show up on the
		// next refresh.
		this.myDataList = menus;
		this.notifyDataSetChanged();
	}

}
