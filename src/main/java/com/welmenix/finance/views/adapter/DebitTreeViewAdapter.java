/*
 * Expandable list adapter over DebitTreeNote groups. Each group view picks its layout from
 * isTitle: a year row with year and totals, or a month summary with totals, month number, a period
 * line and an indicator that follows isExpanded. Each child is a TradeAdapterData row with icon,
 * title, month/day date, type, amount and a deposit or expend label. Every view call inflates a
 * fresh layout. UpdateTreeNode refills the adapter's final list and triggers a redraw.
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
import com.welmenix.finance.provider.FinanceContent.TradeType;
import com.welmenix.finance.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

/*******************************************************
 * 类说明:借记卡 交易查询中 使用的 树状列表的 适配器
 * 
 **********************************************************/
public class DebitTreeViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Final and only refilled in place; GetTreeNode hands out this live list.
	 */
	private final List<DebitTreeNote> treeNodes = new ArrayList<DebitTreeNote>();
	private Context parentContext;

	public DebitTreeViewAdapter(Activity context) {
		parentContext = context;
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
		// Returns the DebitTreeNote itself, so callers can read its totals and isTitle flag.
		return treeNodes.get(groupPosition);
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
		// Only the position inside the group is used, so ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parentContext);
		DebitTreeNote tn = treeNodes.get(groupPosition);
		// Title nodes use the year layout and have no expand indicator.
		if(tn.isTitle()){
			convertView = inflater.inflate(R.layout.item_history_title_year_layout, null);
			
			TextView titleYear = (TextView)convertView.findViewById(R.id.text_history_title_year);
			titleYear.setText(tn.getYear());
			
			TextView expendView = (TextView)convertView.findViewById(R.id.history_expend_total);
			expendView.setText(StringTools.getStringFromDou(tn.getExpendTotal()));
			
			TextView depositView = (TextView)convertView.findViewById(R.id.history_deposit_total);
			depositView.setText(StringTools.getStringFromDou(tn.getDepositTotal()));
		}else{
			convertView = inflater.inflate(R.layout.bill_statistics_title, null);

			TextView expendMoneyTv = (TextView) convertView
					.findViewById(R.id.expend_money);
			double expendMoney = tn.getExpendTotal();
			expendMoneyTv.setText(StringTools.getStringFromDou(expendMoney));

			TextView depositMoneyTv = (TextView) convertView
					.findViewById(R.id.deposit_money);
			double depositMoney = tn.getDepositTotal();
			depositMoneyTv.setText(StringTools.getStringFromDou(depositMoney));

			TextView monthTv = (TextView) convertView
					.findViewById(R.id.month_num);
			monthTv.setText(tn.getMonth());

			TextView period = (TextView) convertView
					.findViewById(R.id.date_period);
			// Builds month + debit_card_begin_day + month + month_word + endDay +
			// debit_card_day_word. With month "5" and endDay "31", the result is "5", the
			// begin-day text, "5", the month word, "31", then the day word.
			period.setText(new StringBuilder(String.valueOf(tn.getMonth())).append(parentContext.getResources().getString(R.string.debit_card_begin_day)).append(tn.getMonth()).append(parentContext.getResources().getString(R.string.month_word)).append(tn.getEndDay()).append(parentContext.getResources().getString(R.string.debit_card_day_word)).toString());

			LinearLayout jc_down = (LinearLayout) convertView
					.findViewById(R.id.jc_down);
			LinearLayout dotted_line = (LinearLayout) convertView
					.findViewById(R.id.dotted_line);
			// Expanded groups show the dotted line; collapsed groups show the jc_down marker
			// instead.
			if (isExpanded) {
				jc_down.setVisibility(View.GONE);
				dotted_line.setVisibility(View.VISIBLE);
			} else {
				jc_down.setVisibility(View.VISIBLE);
				dotted_line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(parentContext).inflate(R.layout.bill_trade_detail, null);
		// Reads the child through getChild, so the same index rules apply.
		TradeAdapterData tad = (TradeAdapterData)getChild(groupPosition, childPosition);
		
		ImageView consumptionView = (ImageView)view.findViewById(R.id.consumption_image);
		consumptionView.setImageResource(tad.getImageId());
		
		TextView descriptionTv = (TextView)view.findViewById(R.id.trade_description);
		descriptionTv.setText(tad.getTitle());
		
		TextView dateTv = (TextView)view.findViewById(R.id.bill_listview_item_date);
		String date = tad.getDate();
		// The date must be at least eight characters, or substring throws. The fifth and sixth
		// characters are placed before month_word, and the seventh and eighth before
		// debit_card_day_word.
		dateTv.setText(new StringBuilder().append(date.substring(4, 6)).append(parentContext.getResources().getString(R.string.month_word)).append(date.substring(6, 8)).append(parentContext.getResources().getString(R.string.debit_card_day_word)).toString());
		
		TextView typeTv = (TextView)view.findViewById(R.id.bill_listview_item_type);
		typeTv.setText("("+tad.getType()+")");
		
		TextView moneyTv = (TextView)view.findViewById(R.id.amount);
		moneyTv.setText(StringTools.getStringFromDou(tad.getMoney()));
		
		TextView tradeTypeTv = (TextView)view.findViewById(R.id.trade_type);
		// Only TradeType.DEPOSIT gets the deposit label; any other trade type is labelled as an
		// expense.
		if(TradeType.DEPOSIT == tad.getTradeType()){
			tradeTypeTv.setText(R.string.deposit_with_bracket);
		}else{
			tradeTypeTv.setText(R.string.expend_with_bracket);
		}
		
		LinearLayout driverline = (LinearLayout) view.findViewById(R.id.driverline);
		LinearLayout jc_down = (LinearLayout) view.findViewById(R.id.jc_down);
		// Inner children show the divider; the last child shows jc_down to close the group.
		if (!isLastChild) {
			jc_down.setVisibility(View.GONE);
			driverline.setVisibility(View.VISIBLE);
		} else {
			jc_down.setVisibility(View.VISIBLE);
			driverline.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}

	public List<DebitTreeNote> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * Copies the given nodes into the adapter's own list, then redraws; dtnList must not be null.
	 */
	public void UpdateTreeNode(List<DebitTreeNote> dtnList) {
		treeNodes.clear();
		for (DebitTreeNote tn : dtnList) {
			treeNodes.add(tn);
		}
		notifyDataSetChanged();
	}

}
