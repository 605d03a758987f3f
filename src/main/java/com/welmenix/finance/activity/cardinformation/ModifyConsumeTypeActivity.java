/*
 * Lets the user pick a new consumption type for one card trade. Intent flag value 1 selects the
 * debit trade table and anything else the credit table; the "_id" extra names the trade, and
 * "consumptionType" is preselected in the list. Tapping a row asks for confirmation, then writes
 * the chosen type id to the trade, returns RESULT_OK and closes. The top-right button opens a
 * popup whose rows depend on how many user-defined types exist, leading to EditConsumeTypeActivity
 * or AddConsumeTypeActivity. When either returns RESULT_OK the list is rebuilt.
 */
package com.welmenix.finance.activity.cardinformation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.views.adapter.ImageAndText;
import com.welmenix.finance.views.adapter.ModifyConsumeType_listview_Adapter;
import com.welmenix.finance.views.personalcenter.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the title buttons and the popup rows, dispatched on view id.
 */
public class ModifyConsumeTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView trade_listview = null;
	private Account loginAccount;
	private ModifyConsumeType_listview_Adapter adapter;
	private PopupWindow popupWindow;
	/**
	 * Refreshed with the user's own types by editConsumption, addConsumption and
	 * initRightPopuView. initData uses its own local list from a different query,
	 * getConsumptionTypeList.
	 */
	private List<ConsumptionType> consumptionTypeList;
	/**
	 * Set by initRightPopuView: false with no own types, true with more than 18, left unchanged
	 * otherwise. Only the single-option popup row reads it.
	 */
	private boolean add_or_edit = true; // true:编辑类型，false：添加类型
	private final static int EDIT_CONSUMETYPE_CODE = 0;
	private final static int ADD_CONSUMETYPE_CODE = 1;
	/**
	 * Type id highlighted on open; 0 when the caller gives no extra.
	 */
	private int originalConsumptionType;
	private long tradeId;
	private int flags;// 1:借记卡交易，其他:信用卡交易
	private CustomDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getFlags reads the Intent's flags field, not an extra, so callers choose debit by
		// setting the flags to exactly 1.
		flags = getIntent().getFlags();
		if(flags == 1){
			tradeId = getIntent().getLongExtra("_id",0L);
		}else{
			tradeId = getIntent().getLongExtra("_id",0L);
		}
		originalConsumptionType = getIntent().getIntExtra("consumptionType",0);
		Initview();
		// The list is built in code and added straight to main_content, with no inflated layout.
		trade_listview = new ListView(this);

		trade_listview.setSelector(new ColorDrawable(0));
		trade_listview.setDivider(null);
		main_content.addView(trade_listview);
		// Must come before initAll, since initData reads loginAccount.mId.
		loginAccount = Account.getCurrentLoginAccount(this);
		initAll();
	}

	private void initAll() {
		initView();
		initOnClickListener();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_setting(R.drawable.card_bill_point);
		setTitleText(getResources().getString(R.string.modify_tardetype));
		title.setBackgroundResource(R.drawable.title_top_twobg);

		adapter = new ModifyConsumeType_listview_Adapter(this, initData(),
				trade_listview);
		trade_listview.setAdapter(adapter);
		// Applied after setAdapter so the adapter already holds the rows it highlights.
		adapter.setSelectedType(originalConsumptionType);
	}

	/**
	 * 初始化数据
	 */
	private ArrayList<ImageAndText> initData() {
		ArrayList<ImageAndText> list = new ArrayList<ImageAndText>();
		List<ConsumptionType> consumptionTypeList = ConsumptionType
				.getConsumptionTypeList(this, loginAccount.mId);
		int typeid = 0;
		for (int i = 0; i < consumptionTypeList.size(); ++i) {

			typeid = consumptionTypeList.get(i).id;
			ImageAndText data = new ImageAndText(ConsumptionType.geBitmaptRes(consumptionTypeList.get(i).type_imagename, this)+"",
					ConsumptionType.getDescription(this, typeid));
			data.setType(typeid);
			list.add(data);

		}
		return list;
	}

	private void initOnClickListener() {
		setBackOnClickListener(this);
		setSettingOnClickListener(this);
		trade_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the tapped row view so the dialog's OK handler can read its
						// ViewCache.
						dialog(view);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_addcard: // 右上角的编辑
			// A new popup view and PopupWindow are built on every click, so the rows shown match
			// the current type count.
			View view = initRightPopuView();
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置popupWindow的宽高
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			// 设置pop透明效果
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 点击外部时关闭pop
			popupWindow.setOutsideTouchable(true);
			// Drops down from the settings button in the title bar.
			popupWindow.showAsDropDown(getmImgbtn_setting());
			break;
		case R.id.imgbtn_main_more: // 点击返回
			ModifyConsumeTypeActivity.this.finish();
			break;
		case R.id.edite_type_rel: // 编辑
			editConsumption();
			break;
		case R.id.add_type_rel: // 添加
			addConsumption();
			break;
		case R.id.consumptiontype_one:
			if (add_or_edit) // true:编辑 false:添加
				editConsumption();
			else {
				addConsumption();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 编辑
	 */
	private void editConsumption() {
		// Reached only from popup rows, so popupWindow has been created by then.
		popupWindow.dismiss();
		consumptionTypeList = ConsumptionType
				.getMyConsumptionTypeList(this, loginAccount.mId);
		// With no own types there is nothing to edit, so a message is shown instead.
		if (consumptionTypeList.size() > 0) {

			Intent editintent = new Intent(ModifyConsumeTypeActivity.this,
					EditConsumeTypeActivity.class);
			startActivityForResult(editintent, EDIT_CONSUMETYPE_CODE);
		} else {
			String message = getResources().getString(
					R.string.not_have_edite_comtype);
			showMessagedialog(message);
		}
	}

	/**
	 * 添加
	 */
	private void addConsumption() {
		popupWindow.dismiss();
		consumptionTypeList = ConsumptionType
				.getMyConsumptionTypeList(this, loginAccount.mId);
		// The limit triggers from 19 own types. With 18 the add screen still opens, so the user
		// can reach 19.
		if (consumptionTypeList.size() > 18) {
			String message = getResources()
					.getString(R.string.bound_max_new_comtype);
			showMessagedialog(message);
		} else {
			Intent addintent = new Intent(ModifyConsumeTypeActivity.this,
					AddConsumeTypeActivity.class);
			startActivityForResult(addintent, ADD_CONSUMETYPE_CODE);
		}
	}

	/**
	 * 右上角的View视图
	 */
	private View initRightPopuView() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.consumptiontype_popu_layout, null);
		RelativeLayout consumptiontype_popu = (RelativeLayout) view
				.findViewById(R.id.consumptiontype_popu);
		RelativeLayout edite_type_rel = (RelativeLayout) view
				.findViewById(R.id.edite_type_rel);
		RelativeLayout add_type_rel = (RelativeLayout) view
				.findViewById(R.id.add_type_rel);
		RelativeLayout consumptiontype_one = (RelativeLayout) view
				.findViewById(R.id.consumptiontype_one);
		ImageView imgView = (ImageView) view.findViewById(R.id.imgview);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		edite_type_rel.setOnClickListener(this);
		add_type_rel.setOnClickListener(this);
		consumptiontype_one.setOnClickListener(this);
		consumptionTypeList = ConsumptionType
				.getMyConsumptionTypeList(this, loginAccount.mId);
		// The three checks below split size into three cases. With 0 there is a single add row;
		// with 1 to 18 there are both rows on a two-row background; with more than 18 there is a
		// single edit row. For example, 18 shows both rows and 19 only the edit row.
		int size = consumptionTypeList.size();
		if (size <= 0) {
			add_or_edit = false;
			edite_type_rel.setVisibility(View.INVISIBLE);
			add_type_rel.setVisibility(View.INVISIBLE);
			consumptiontype_one.setVisibility(View.VISIBLE);
			imgView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.add_cumtype));
			textView.setText(getResources().getString(R.string.add_comtype));
			consumptiontype_popu.setBackgroundDrawable(null);
		}
		if (size > 18) {
			add_or_edit = true;
			edite_type_rel.setVisibility(View.INVISIBLE);
			add_type_rel.setVisibility(View.INVISIBLE);
			consumptiontype_one.setVisibility(View.VISIBLE);
			imgView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.modify_cardinfo));
			textView.setText(getResources().getString(R.string.edite_comtype));
			consumptiontype_popu.setBackgroundDrawable(null);
		}
		if (size > 0 && size <= 18) {
			edite_type_rel.setVisibility(View.VISIBLE);
			add_type_rel.setVisibility(View.VISIBLE);
			consumptiontype_one.setVisibility(View.INVISIBLE);
			consumptiontype_popu.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.popup_bg_two));
		}
		return view;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Add and edit results reload the same way; the edit screen may have deleted types.
		if (resultCode == RESULT_OK) {
			if (ADD_CONSUMETYPE_CODE == requestCode) {
				ArrayList<ImageAndText> dataList = initData();
				adapter.setDataList(dataList);
			}
			if (requestCode == EDIT_CONSUMETYPE_CODE) { // 此时删除过
				ArrayList<ImageAndText> dataList = initData();
				adapter.setDataList(dataList);
			}
		}

	}

	/**
	 * 显示dialog提示框
	 */
	protected void dialog(final View view) {
		// Each call creates a new dialog in mDialog, which showMessagedialog also uses.
		mDialog = new CustomDialog(this);
		mDialog.setMessage(getResources().getString(R.string.modify_ComType));
		mDialog.setTitle(getResources().getString(R.string.prompt));
		mDialog.setButtonNumber(2);
		mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {

			@Override
			@SuppressLint("UseSparseArrays")
			public void doOK(View v) {
				// The type id comes through the chain row view, ViewCache tag, text view, text
				// view tag.
				ViewCache viewCache = (ViewCache) view.getTag();
				TextView textView = viewCache.getTextView();
				int type = Integer.parseInt(textView.getTag().toString());
				if(flags == 1){
					DebitCardTrade.updateComsuptionType(ModifyConsumeTypeActivity.this, tradeId, type);
				}else{
					CreditCardTrade.updateComsuptionType(ModifyConsumeTypeActivity.this, tradeId, type);
				}
				// Lets the caller know the trade's type changed before this screen closes.
				setResult(RESULT_OK);
				mDialog.close();
				ModifyConsumeTypeActivity.this.finish();
			}

			@Override
			public void doCancel(View v) {
				mDialog.close();
			}
		});

		// Not cancelable, so only the two buttons close it.
		mDialog.setCancelable(false);
		mDialog.show();
	}
	/**
	 * 显示提示框
	 * */
	protected void showMessagedialog(String content) {
		mDialog = new CustomDialog(this);
		mDialog.setMessage(content);
		mDialog.setTitle(getResources().getString(R.string.prompt));
		// One button only; both callbacks just close the dialog.
		mDialog.setButtonNumber(1);
		mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {

			@Override
			@SuppressLint("UseSparseArrays")
			public void doOK(View v) {
				mDialog.close();
			}

			@Override
			public void doCancel(View v) {
				mDialog.close();
				
			}
		});

		mDialog.setCancelable(false);
		mDialog.show();
	}
}
