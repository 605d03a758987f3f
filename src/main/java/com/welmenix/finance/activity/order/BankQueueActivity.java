/*
 * Shows the queue lengths for one bank branch and offers a menu for starting a cash withdrawal
 * order there. The branch arrives as a serialized BankBranchInfoModel extra, and its number starts
 * a queue query through BankOrderService; the success callback fills four counters. The title-bar
 * setting button opens a popup with a large-withdrawal choice and a foreign-currency choice. Each
 * choice is hidden unless the branch accepts that type and has both an order time and currencies.
 * A choice starts CashOrderActivity with the order type and the branch.
 */
package com.welmenix.finance.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.models.order.BankBranchInfoModel;
import com.welmenix.finance.models.order.QueueListModel;
import com.welmenix.finance.services.BankOrderService;
import com.welmenix.finance.services.OnTaskCallback;

public class BankQueueActivity extends BaseActivity implements View.OnClickListener,
		OnTaskCallback {

	// 对公普通排队人数
	private TextView public_common_queue_person_num;
	// 对公VIP排队人数
	private TextView public_vip_queue_person_num;
	// 对私普通排队人数
	private TextView private_common_queue_person_num;
	// 对私VIP排队人数
	private TextView private_vip_queue_person_num;
	/**
	 * Request code checked in onTaskSuccess to tell the queue result apart from other results.
	 */
	private final int BRANCH_QUEUE_QUERY = 1;
	private BankOrderService service;
	private String bank_of_name;
	private String bankNumber;
	private TextView bank_name = null;
	private Context mContext;
	private PopupWindow popupWindow;
	private BankBranchInfoModel bankBranchInfoModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Initview();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout goes into the base activity's main_content, so the findViewById calls in
		// initView only work after this line.
		main_content.addView(inflater.inflate(R.layout.bank_of_queue, null));
		initAll();
	}

	public BankQueueActivity() {
		super();
	}

	private void initAll() {
		// The service has to exist before initView, which may start the query.
		service = new BankOrderService(mContext, this);
		initView();

	}

	private void initView() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_setting(R.drawable.order_bg);
		setTitleText(getResources().getString(R.string.bank_queue_title));
		// 对公普通排队人数
		public_common_queue_person_num = (TextView) findViewById(R.id.public_common_queue_person_num);
		// 对公VIP排队人数
		public_vip_queue_person_num = (TextView) findViewById(R.id.public_vip_queue_person_num);
		// 对私普通排队人数
		private_common_queue_person_num = (TextView) findViewById(R.id.private_common_queue_person_num);
		// 对私VIP排队人数
		private_vip_queue_person_num = (TextView) findViewById(R.id.private_vip_queue_person_num);
		bank_name = (TextView) findViewById(R.id.bank_name);
		// The same extra key is used when the branch is passed on to CashOrderActivity.
		bankBranchInfoModel = (BankBranchInfoModel) getIntent()
				.getSerializableExtra("bank_branck_info");
		if (bankBranchInfoModel != null) {
			bank_of_name = bankBranchInfoModel.getBranchName();
			bankNumber = bankBranchInfoModel.getBranchNo();
		}
		// With no model both fields stay null, so the name and the query are both skipped.
		if (!TextUtils.isEmpty(bank_of_name)) {
			bank_name.setText(bank_of_name);
		}
		if (!TextUtils.isEmpty(bankNumber)) {
			service.queryQueueList(BRANCH_QUEUE_QUERY, bankNumber);
		}
		if (bankBranchInfoModel != null) {
			// && binds tighter than ||. The order button hides when neither withdrawal type is
			// accepted, or there is no order time, or the currency list is empty. A null model
			// hides it too.
			if (!bankBranchInfoModel.isForeignCurrencyWithdrawOrderAcceptable()
					&& !bankBranchInfoModel
							.isReminbiWithdrawOrderAcceptable()
					|| TextUtils.isEmpty(bankBranchInfoModel
							.getAcceptableOrderTime())
					|| bankBranchInfoModel.getAcceptableCurrencyList().size() == 0) {
				// Example: foreign true, RMB false, order time set and one currency gives false ||
				// false || false, so the button stays visible.
				setmImgbtn_settingVisibily(false);
			}
		} else {
			setmImgbtn_settingVisibily(false);
		}

		setOnclick();
	}

	public void setOnclick() {
		setBackOnClickListener(this);
		setSettingOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_more: {
			this.finish();
		}
			break;
		case R.id.imgbtn_main_addcard: {
			// The model is not null-checked here; with no model the button was hidden in initView.
			if (bankBranchInfoModel.isForeignCurrencyWithdrawOrderAcceptable()
					|| bankBranchInfoModel
							.isReminbiWithdrawOrderAcceptable()) {
				// With no order time or no currencies, no popup is shown.
				if (TextUtils.isEmpty(bankBranchInfoModel
						.getAcceptableOrderTime())
						|| bankBranchInfoModel.getAcceptableCurrencyList()
								.size() == 0) {

				} else {
					View view = LayoutInflater.from(BankQueueActivity.this)
							.inflate(R.layout.order_select, null);
					LinearLayout huge_order_select = (LinearLayout) view
							.findViewById(R.id.huge_order_select);
					huge_order_select.setOnClickListener(this);
					LinearLayout foreign_order_select = (LinearLayout) view
							.findViewById(R.id.foreign_order_select);
					foreign_order_select.setOnClickListener(this);
					// Example: RMB accepted but not foreign hides only the foreign row; since the
					// outer checks passed, at least one row always stays visible.
					if (!bankBranchInfoModel
							.isForeignCurrencyWithdrawOrderAcceptable()
							|| TextUtils.isEmpty(bankBranchInfoModel
									.getAcceptableOrderTime())
							|| bankBranchInfoModel.getAcceptableCurrencyList()
									.size() == 0) {
						foreign_order_select.setVisibility(View.GONE);
						// With a row hidden, the popup takes the popup_bg background.
						view.setBackgroundResource(R.drawable.popup_bg);
					}
					if (!bankBranchInfoModel
							.isReminbiWithdrawOrderAcceptable()
							|| TextUtils.isEmpty(bankBranchInfoModel
									.getAcceptableOrderTime())
							|| bankBranchInfoModel.getAcceptableCurrencyList()
									.size() == 0) {
						huge_order_select.setVisibility(View.GONE);
						view.setBackgroundResource(R.drawable.popup_bg);
					}
					popupWindow = new PopupWindow(view,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// 设置PopupWindow可获得焦点
					popupWindow.setFocusable(true);
					// 设置PopupWindow可触摸
					popupWindow.setTouchable(true);
					// PopupWindow needs a background drawable for outside touches to dismiss it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					// 设置非PopupWindow区域可触摸
					popupWindow.setOutsideTouchable(true);
					// Anchored just below the setting button.
					popupWindow.showAsDropDown(getmImgbtn_setting());
				}
			}
			break;
		}
		case R.id.huge_order_select: {
			Intent intent = new Intent(BankQueueActivity.this,
					CashOrderActivity.class);
			intent.putExtra("order_type", 0);// 0 代表巨额提现
			intent.putExtra("bank_branck_info", bankBranchInfoModel);
			startActivity(intent);
			// These rows exist only inside the popup, so popupWindow is always set when they are
			// tapped.
			popupWindow.dismiss();
		}
			break;
		case R.id.foreign_order_select: {
			Intent intent = new Intent(BankQueueActivity.this,
					CashOrderActivity.class);
			intent.putExtra("order_type", 1);// 1 代表外币提现
			intent.putExtra("bank_branck_info", bankBranchInfoModel);
			startActivity(intent);
			popupWindow.dismiss();
		}
			break;
		}

	}

	@Override
	public void onTaskSuccess(int requestCode, Object model) {
		// A null result is dropped and never reaches the base class handler.
		if (model != null) {
			if (requestCode == BRANCH_QUEUE_QUERY) {
				setData((QueueListModel) model);
			}
			// Results with other request codes still reach the base class.
			super.onTaskSuccess(requestCode, model);
		}
	}

	@Override
	public void onTaskFail(int requestCode, MAOPException exception) {
		// Failures go only to the base class, and the counters keep whatever the layout shows.
		super.onTaskFail(requestCode, exception);
	}

	/**
	 * Each counter matches one getter: public or private, common or VIP.
	 */
	private void setData(QueueListModel model) {
		public_common_queue_person_num
				.setText(model.getCommonPublicNumber());
		public_vip_queue_person_num.setText(model.getVipPublicNumber());
		private_common_queue_person_num.setText(model
				.getCommonPrivateNumber());
		private_vip_queue_person_num.setText(model.getVipPrivateNumber());
	}
}
