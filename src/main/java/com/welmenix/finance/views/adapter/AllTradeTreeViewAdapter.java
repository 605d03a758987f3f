/*
 * Expandable list adapter over TreeNode groups. Each group row shows its parent AllTypeDetailModel
 * through a CategoryViewCache: icon, title, weight and money. Each child row shows a trade's
 * title, date, type in parentheses and an amount formatted by StringTools.getStringFromDou. Both
 * view methods inflate a fresh layout on every call. The last child in a group shows the jc_down
 * marker instead of a divider. UpdateTreeNode refills the adapter's own list and triggers a
 * redraw.
 */
package com.welmenix.finance.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.cardinformation.CategoryViewCache;
import com.welmenix.finance.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

/*******************************************************
 * 类说明： 账单明细 模块 金额 的树状列表
 * 
 *********************************************************/
public class AllTradeTreeViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Final and only ever cleared or refilled, so the list returned by GetTreeNode stays the live
	 * backing list; edits through it need a notifyDataSetChanged from the caller.
	 */
	private final List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private Context parentContext;

	public AllTradeTreeViewAdapter(Activity activity) {
		parentContext = activity;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty list gives 0 children; otherwise groupPosition must be in range.
		return treeNodes == null || treeNodes.size() == 0 ? 0 : treeNodes
				.get(groupPosition).getChilds().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the parent model, not the TreeNode, so callers cast to AllTypeDetailModel.
		return treeNodes.get(groupPosition).getParent();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).getChilds().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the position inside the group is used, so children in different groups share ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The constructor only accepts an Activity, so this cast holds.
		Activity activity = (Activity) parentContext;

		convertView = activity.getLayoutInflater().inflate(
				R.layout.all_categor_itemlayout, null);
		CategoryViewCache viewCache = null;
		// The view was just inflated, so its tag is null here and a new cache is built each time.
		if (convertView.getTag() == null) {
			viewCache = new CategoryViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (CategoryViewCache) convertView.getTag();
		}
		AllTypeDetailModel categoryModel = treeNodes.get(groupPosition).getParent();
		// The int resource id is kept as a string for the image tag and parsed back for
		// setImageResource.
		String imageId = categoryModel.getImageId() + "";

		ImageView imageView = viewCache.getImageView();
		imageView.setTag(imageId);
		// Clears any background so only the category icon is shown.
		imageView.setBackgroundResource(0);
		imageView.setImageResource(Integer.valueOf(imageId));

		TextView titletextView = viewCache.getTitleTextView();
		titletextView.setText(categoryModel.getTitle());

		TextView weightTextView = viewCache.getWeightTextView();
		weightTextView.setText(categoryModel.getWeight());

		TextView moneytextView = viewCache.getMoneyTextView();
		moneytextView.setText(categoryModel.getMoney());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(parentContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 0, 0, 0);
		convertView = inflater.inflate(R.layout.trade_bottom_type_list_item, null);

		TextView bill_listview_item_title = (TextView) convertView
				.findViewById(R.id.bill_listview_item_title);
		TextView bill_listview_item_date = (TextView) convertView
				.findViewById(R.id.bill_listview_item_date);
		TextView bill_listview_item_type = (TextView) convertView
				.findViewById(R.id.bill_listview_item_type);
		TextView money = (TextView) convertView.findViewById(R.id.money);

		ImageView bill_listview_item_image = (ImageView) convertView
				.findViewById(R.id.bill_listview_item_image);
		ImageView jc_down = (ImageView) convertView.findViewById(R.id.jc_down);

		LinearLayout trade_item = (LinearLayout) convertView
				.findViewById(R.id.trade_item);

		// Removes the row's background resource so child rows have no per-row background.
		trade_item.setBackgroundResource(0);

		View driverLine = convertView
				.findViewById(R.id.view_trade_bottom_item_line);
		// The divider is shown by default and hidden only for the last child below.
		driverLine.setVisibility(View.VISIBLE);

		bill_listview_item_title.setText(treeNodes.get(groupPosition)
				.getChilds().get(childPosition).getTitle());
		bill_listview_item_date.setText(treeNodes.get(groupPosition).getChilds()
				.get(childPosition).getDate());
		bill_listview_item_type.setText("("
				+ treeNodes.get(groupPosition).getChilds().get(childPosition)
						.getType() + ")");

		money.setText(StringTools.getStringFromDou(treeNodes.get(groupPosition)
				.getChilds().get(childPosition).getMoney()));

		bill_listview_item_image.setBackgroundResource(0);
		// The last child closes the group with the jc_down marker in place of the divider.
		if (isLastChild) {
			jc_down.setVisibility(View.VISIBLE);
			driverLine.setVisibility(View.GONE);

		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list are
	 * not seen; nodes must not be null.
	 */
	public void UpdateTreeNode(List<TreeNode> nodes) {
		treeNodes.clear();
		for (TreeNode tn : nodes) {
			treeNodes.add(tn);
		}
		notifyDataSetChanged();
	}
}
