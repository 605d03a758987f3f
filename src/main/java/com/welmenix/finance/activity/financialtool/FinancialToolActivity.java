/*
 * Lists four financial tools in a ListView placed inside BaseActivity's main_content. Tapping a
 * row opens FinancialtoolWebView with a url extra chosen from the row's type. onCreate runs
 * Initview, adds the list, then initAll sets up the title bar and adapter before wiring the
 * listeners. The activity itself handles back-button clicks.
 */
package com.welmenix.finance.activity.financialtool;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.cardinformation.ViewCache;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.FinancialToolType;
import com.welmenix.finance.views.adapter.ImageAndText;
import com.welmenix.finance.views.adapter.ModifyConsumeType_listview_Adapter;
import com.welmenix.finance.views.financialtool.FinancialtoolWebView;

import java.util.ArrayList;

public class FinancialToolActivity extends BaseActivity implements OnClickListener {

	private ListView FinancialTool_listview = null;
	private FinancialtoolWebView webview = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the next lines because main_content and title come from it.
		Initview();
		FinancialTool_listview = new ListView(this);
		// A transparent selector and no divider, so tapping a row does not show the default
		// highlight.
		FinancialTool_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		FinancialTool_listview.setDivider(null);
		main_content.addView(FinancialTool_listview);
		main_content.setBackgroundResource(R.drawable.gray_bg);
		initAll();
	}
	/**
	 * 初始化
	 */
	private void initAll() {
		initView();
		initOnClickListener();
	}
	/**
	 * 控件初期化
	 */
	private void initView() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_settingVisibily(false);
		setTitleText(getResources().getString(R.string.financial_tools));
		title.setBackgroundResource(R.drawable.title_top_twobg);
		
		ModifyConsumeType_listview_Adapter adapter = new ModifyConsumeType_listview_Adapter(this,initData(),FinancialTool_listview);
		FinancialTool_listview.setAdapter(adapter);
		adapter.setSelectedType(0);
	}
	
	/**
	 * 数据初期化
	 */
	private ArrayList<ImageAndText> initData(){
		ArrayList<ImageAndText> list = new ArrayList<ImageAndText>();
		ImageAndText data;
		// Builds rows for types 1 to 4 (four rows). Each row stores its drawable resource id as a
		// string plus its description text. The type set here is what the click handler reads back
		// to pick the url.
		for(int i = 1;i < 5;i++){
			data = new ImageAndText(FinancialToolType.getDrawableResId(i)+"", getResources().getString(FinancialToolType.getDescriptionResId(i)));
			data.setType(i);
			list.add(data);
		}
		return list;
	}
	/**
	 * 控件监听初始化
	 */
	private void initOnClickListener(){
		// Replaces the default back listener with this activity's onClick below.
		setBackOnClickListener(this);
		// One Intent is reused across clicks; each click overwrites its url extra before starting
		// the web view.
		final Intent intent = new Intent(this,FinancialtoolWebView.class);
		FinancialTool_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Expects the adapter to tag each row with a ViewCache and the row's text view
				// with its Integer type. Any other tag would make these casts throw.
				ViewCache vc = (ViewCache)view.getTag();
				TextView tv = vc.getTextView();
				int type = (Integer) tv.getTag();
				// This value is kept for any type outside 1 to 4, so such a row still opens a
				// page.
				String url = "http://www.baidu.com";
				switch (type) {
				case 1:
					url = "https://finance-tools.example/WeiBankFront/index.html?entrance=ratecalc&debug=t";
					break;
				case 2:
					url = "https://finance-tools.example/WeiBankFront/index.html?entrance=loan&debug=t";
					break;
				case 3:
					url = "https://finance-tools.example/WeiBankFront/index.html?entrance=deposit&debug=t";
					break;
				case 4:
					url = "https://finance-tools.example/WeiBankFront/index.html?entrance=invest&debug=t";
					break;

				default:
					break;
				}
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		}
	@Override
	public void onClick(View v) {
		// Finishes only for the back button id, matching the default listener it replaced.
		switch (v.getId()) {
		case R.id.imgbtn_main_more:
			finish();
			break;
		default:
			break;
		}
	}
}
