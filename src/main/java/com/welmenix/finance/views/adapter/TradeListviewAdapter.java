/*
 * Binds a list of TradeAdapterData records to bill rows. Each row shows a title, a date, a type in
 * parentheses, formatted money, an image and a deposit or expense label. Every getView inflates a
 * fresh row, so no state carries over between rows. setData swaps the list and refreshes the view.
 */
package com.welmenix.finance.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.provider.FinanceContent.TradeType;
import com.welmenix.finance.tools.StringTools;

import java.util.ArrayList;

public class TradeListviewAdapter extends BaseAdapter {

	private TextView list_item_title = null;
	private TextView list_item_date = null;
	private TextView list_item_type = null;
	private TextView list_item_money = null;
	private ImageView list_item_image = null;
	private LinearLayout derive = null;
	private Context context;
	ArrayList<TradeAdapterData> dataList = new ArrayList<TradeAdapterData>();

	public TradeListviewAdapter(Context context,
			ArrayList<TradeAdapterData> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	public void setData(ArrayList<TradeAdapterData> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = null;
		// convertView is ignored, so the divider never needs resetting: only the row that hides it
		// is affected.
		view = mInflater.inflate(R.layout.bill_detailed_listview_item, null);

		list_item_title = (TextView) view
				.findViewById(R.id.bill_listview_item_title);
		list_item_date = (TextView) view
				.findViewById(R.id.bill_listview_item_date);
		list_item_type = (TextView) view
				.findViewById(R.id.bill_listview_item_type);
		list_item_money = (TextView) view.findViewById(R.id.money);
		list_item_image = (ImageView) view
				.findViewById(R.id.bill_listview_item_image);
		derive = (LinearLayout) view.findViewById(R.id.driverline);

		list_item_title.setText(dataList.get(position).getTitle());
		list_item_date.setText(dataList.get(position).getDate());
		// A type of "Food" is shown as "(Food)".
		list_item_type.setText("("
				+ dataList.get(position).getType()
				+ ")");
		list_item_money.setText(StringTools.getStringFromDou(dataList.get(position).getMoney()));
		// getImageId() must return a drawable resource id, which is resolved here into the
		// drawable.
		list_item_image.setImageDrawable(context.getResources().getDrawable(
				dataList.get(position).getImageId()));
		TextView trade_type=(TextView) view.findViewById(R.id.trade_type);
		// DEPOSIT shows the deposit label; every other trade type shows the expense label.
		trade_type.setText(dataList.get(position).getTradeType()==TradeType.DEPOSIT?R.string.deposit_with_bracket:R.string.expend_with_bracket);
		
		// With four records only position 3 hides its divider, so there is no line below the last
		// row.
		if (position == this.dataList.size() - 1) {
			derive.setVisibility(View.GONE);
		}
		return view;
	}
}
