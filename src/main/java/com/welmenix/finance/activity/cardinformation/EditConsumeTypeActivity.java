/*
 * Shows the user's own consumption types as a list with delete buttons. Tapping a row opens
 * AddConsumeTypeActivity with that type's id, description and image name, and the list is reloaded
 * when that screen returns RESULT_OK. Each delete appends the id to typeids as "id," and removes
 * the type at once. The finish button only returns RESULT_OK. The title back button and the
 * hardware back key first pass the recorded ids, without the trailing comma, to
 * ConsumptionType.updateDelToUse. initData rebuilds all rows from ConsumptionType, so every
 * refresh swaps in a new list rather than editing rows.
 */
package com.welmenix.finance.activity.cardinformation;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.views.adapter.ImageAndText;
import com.welmenix.finance.views.adapter.ModifyConsumeType_listview_Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑我的消费类型界面
 * */
public class EditConsumeTypeActivity extends BaseActivity {
	private ListView trade_listview = null;
	private Button finish = null;
	private Account loginAccount;
	private ModifyConsumeType_listview_Adapter adapter;
	/**
	 * Request code for the edit screen; onActivityResult reloads only for this code with
	 * RESULT_OK.
	 */
	private final static int EDIT_CONSUMETYPE_CODE = 0;
	/**
	 * Comma-terminated ids deleted in this session, e.g. "5,9,". It is created after initAll,
	 * which is fine because only click and key handlers read it.
	 */
	private StringBuffer typeids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Initview();
		// Must run before initAll, because initView calls initData, which reads loginAccount.mId.
		loginAccount = Account.getCurrentLoginAccount(this);
		initAll();
		typeids = new StringBuffer(); // 存放删除了的类型，未修改
	}

	@Override
	protected void onResume() {
		super.onResume();
		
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
		setmImgbtn_settingVisibily(false);
		setTitleText(getResources().getString(R.string.edit_mytardetype));
		title.setBackgroundResource(R.drawable.title_top_twobg);
		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_consumetype_layout, null);
		trade_listview = (ListView) view
				.findViewById(R.id.edittype_listview);
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no selection highlight.
		trade_listview.setSelector(new ColorDrawable(0));
		trade_listview.setDivider(null);
		finish = (Button) view.findViewById(R.id.edittype_btn);
		main_content.addView(view);
		adapter = new ModifyConsumeType_listview_Adapter(this, initData(),
				trade_listview);
		// Turns on the per-row delete buttons, whose clicks go to DelOnclickListener.
		adapter.setShowDel(true);
		adapter.setListener(new DelOnclickListener());
		trade_listview.setAdapter(adapter);

	}

	/**
	 * 初始化数据
	 */
	private ArrayList<ImageAndText> initData() {
		ArrayList<ImageAndText> list = new ArrayList<ImageAndText>();
		List<ConsumptionType> consumptionTypeList = ConsumptionType
				.getMyConsumptionTypeList(this, loginAccount.mId);
		int typeid = 0;
		for (int i = 0; i < consumptionTypeList.size(); ++i) {

			typeid = consumptionTypeList.get(i).id;
			// The bitmap resource id is turned into a String with +"" for ImageAndText. The image
			// name is kept as well so it can be sent to the edit screen.
			ImageAndText data = new ImageAndText(ConsumptionType.geBitmaptRes(consumptionTypeList.get(i).type_imagename, this)+"",
					ConsumptionType.getDescription(this, typeid));
			data.setType(typeid);
			data.setImageName(consumptionTypeList.get(i).type_imagename);
			list.add(data);

		}
		return list;
	}

	private void initOnClickListener() {
		trade_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter's row views carry a ViewCache tag, and the text view's tag
						// holds the type id as text.
						ViewCache viewCache = (ViewCache) view.getTag();
						TextView textView = viewCache.getTextView();
						int type = Integer
								.parseInt(textView.getTag().toString()); // 获取需要编辑的条目的消费类型id
						Intent intent = new Intent(EditConsumeTypeActivity.this,
								AddConsumeTypeActivity.class);
						intent.putExtra("typeId", type);
						intent.putExtra("typeDes", textView.getText().toString());
						intent.putExtra("typeImgName", 
								adapter.getItem(position).getImageName());
						startActivityForResult(intent, EDIT_CONSUMETYPE_CODE);
					}

				});

		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back paths, this does not pass typeids to updateDelToUse.
				setResult(RESULT_OK);
				EditConsumeTypeActivity.this.finish();
			}

		});
		setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// lastIndexOf(",") > 0 holds once any id is recorded, since even "5," has its
				// comma at index 1. "5,9," becomes "5,9".
				if (typeids.lastIndexOf(",") > 0) {
					String typeidStr = typeids.substring(0,
							typeids.lastIndexOf(","));
					ConsumptionType.updateDelToUse(EditConsumeTypeActivity.this,
							typeidStr);
				}
				EditConsumeTypeActivity.this.finish();
				
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same handling as the title back button, then falls through to super so back still closes
		// the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && typeids.lastIndexOf(",") > 0) {
			String typeidStr = typeids.substring(0, typeids.lastIndexOf(","));
			ConsumptionType.updateDelToUse(EditConsumeTypeActivity.this,
					typeidStr);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == EDIT_CONSUMETYPE_CODE) {
			ArrayList<ImageAndText> dataList = initData();
			adapter.setDataList(dataList);
		}
	}

	/**
	 * 删除监听
	 */
	class DelOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The delete button's tag holds the type id as text; parseInt throws if it is not
			// numeric.
			int type = Integer.parseInt(v.getTag().toString());
			typeids.append(type + ",");
			ConsumptionType.deleteConsumptionTypeById(
					EditConsumeTypeActivity.this, type); // 传过来的是id
			// Reloading from ConsumptionType drops the deleted row from the list.
			adapter.setDataList(initData());
		}

	}

}
