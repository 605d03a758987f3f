/*
 * Drives an expandable list in which each group is a TreeNode. The node's AllTypeDetailModel fills
 * the group row, and its TradeAdapterData children fill the child rows. The adapter keeps its own
 * final list of nodes, which updateTreeNode refills before refreshing the view. Group rows are
 * recycled through a CategoryViewCache stored in the view tag, while child rows are inflated fresh
 * each time.
 */
package com.welmenix.finance.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.cardinformation.CategoryViewCache;
import com.welmenix.finance.tools.StringTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {

	private Context parentContext;
	// 树结点的集合
	private final List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public TreeViewAdapter(Activity activity, ExpandableListView listview) {

		this.parentContext = activity;
	}

	/**
	 * 组数目
	 */
	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	/**
	 * 设置显示的数据
	 */
	private void setText(TextView view, float amount) {
		// Example: 1234.5 formats as "1234.50" and 0.5 as "0.50", because the pattern forces two
		// decimals and at least one integer digit. The result is placed after the string resource.
		DecimalFormat df = new DecimalFormat("##0.00");
		view.setText(parentContext.getString(R.string.tabhost_content_word2)
				+ df.format(amount));
	}

	/**
	 * 子目录有多少个
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// With no groups this returns 0 instead of indexing into an empty list.
		if (treeNodes == null || treeNodes.size() == 0) {
			return 0;
		}
		return treeNodes.get(groupPosition).getChilds().size();
	}

	/**
	 * 获取组
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// The group object returned is the node's AllTypeDetailModel, not the TreeNode.
		return treeNodes.get(groupPosition).getParent();
	}

	/**
	 * 获取子
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).getChilds().get(childPosition);
	}

	/**
	 * 组id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 子id
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so two groups can share the same id.
		return childPosition;
	}

	/**
	 * child和Group id是否是稳定的
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Activity activity = (Activity) parentContext;
		CategoryViewCache viewCache = null;

		View rowView = convertView;
		// A new row gets a CategoryViewCache in its tag; a recycled row reuses the one already
		// stored there.
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(
					R.layout.all_categor_itemlayout, null);
			viewCache = new CategoryViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (CategoryViewCache) rowView.getTag();
		}

		AllTypeDetailModel categoryModel = treeNodes.get(
				groupPosition).getParent();
		// The int image id is turned into a string for the tag and parsed back for
		// setImageResource.
		String imageId = categoryModel.getImageId() + "";
		ImageView imageView = viewCache.getImageView();
		imageView.setTag(imageId);
		// Resource 0 removes any background, including one that a recycled row carried.
		imageView.setBackgroundResource(0);
		imageView.setImageResource(Integer.valueOf(imageId));
		TextView titletextView = viewCache.getTitleTextView();
		titletextView.setText(categoryModel.getTitle());
		TextView weightTextView = viewCache.getWeightTextView();
		weightTextView.setText(categoryModel.getWeight());
		TextView moneytextView = viewCache.getMoneyTextView();
		// getMoney() returns a string; a non-numeric value makes Float.parseFloat throw
		// NumberFormatException.
		setText(moneytextView, Float.parseFloat(categoryModel
				.getMoney()));

		return rowView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows ignore convertView and are inflated each time, so the divider and the jc_down
		// image start from the layout's defaults.
		View view = LayoutInflater.from(parentContext).inflate(
				R.layout.all_categor_childitemlayout, null);
		TextView bill_listview_item_title = (TextView) view
				.findViewById(R.id.bill_listview_item_title);
		TextView bill_listview_item_date = (TextView) view
				.findViewById(R.id.bill_listview_item_date);
		TextView bill_listview_item_type = (TextView) view
				.findViewById(R.id.bill_listview_item_type);
		TextView money = (TextView) view.findViewById(R.id.money);
		ImageView jc_down = (ImageView) view.findViewById(R.id.jc_down);
		LinearLayout driverline = (LinearLayout) view
				.findViewById(R.id.driverline);
		LinearLayout trade_item = (LinearLayout) view
				.findViewById(R.id.trade_item);

		// Every child row has its background removed and its divider shown before the last-child
		// check.
		trade_item.setBackgroundDrawable(null);
		driverline.setVisibility(View.VISIBLE);
		
		bill_listview_item_title.setText(treeNodes.get(groupPosition)
				.getChilds().get(childPosition).getTitle());

		bill_listview_item_date.setText(treeNodes.get(groupPosition)
				.getChilds().get(childPosition).getDate());
		bill_listview_item_type.setText("("
				+ treeNodes.get(groupPosition).getChilds().get(childPosition)
						.getType()
				+ ")");
		money.setText(StringTools.getStringFromDou(treeNodes.get(groupPosition)
				.getChilds().get(childPosition).getMoney()));

		// The last child of a group shows the jc_down image and hides the divider.
		if (isLastChild) {
			jc_down.setVisibility(View.VISIBLE);
			driverline.setVisibility(View.GONE);
		}
		return view;

	}

	/**
	 * 设置子节点是否可以被选中
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/*
	 * 返回节点的数据
	 */
	public List<TreeNode> GetTreeNode() {
		// Returns the live internal list; changes made through it do not trigger
		// notifyDataSetChanged.
		return treeNodes;
	}

	/*
	 * 更新节点列表
	 */
	public void updateTreeNode(List<TreeNode> nodes) {
		// Nodes are copied into the adapter's own list, so later changes to the passed list do not
		// affect the adapter, though the nodes themselves are shared.
		treeNodes.clear();
		for (TreeNode tn : nodes) {
			treeNodes.add(tn);
		}
		this.notifyDataSetChanged();
	}
}
