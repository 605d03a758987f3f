/*
 * Builds a three-tab analysis screen on its own layout with a title and a back button that
 * finishes the activity. Each tab indicator is inflated from the same widget layout, which holds a
 * label and a marker image. Tab content is built by the tcf factory from the tab's tag. On each
 * tab change, the selected tab's label turns teal, the others turn gray, and only the selected
 * tab's marker is shown.
 */
package com.welmenix.finance.activity.financeanalyse;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.views.financeanalyse.Mtab1LinearLayout;
import com.welmenix.finance.views.financeanalyse.Mtab2LinearLayout;
import com.welmenix.finance.views.financeanalyse.Mtab3LinearLayout;

public class FinanceAnalyseActivity extends BaseActivity{
	private TabHost mTabHost;

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initview is not called, so the BaseActivity title-bar fields stay null here and its
		// setters must not be used.
		setContentView(R.layout.layout_analysis);// 加载布板
		mTabHost = (TabHost) findViewById(R.id.tab_my_self);
		// A TabHost found by id needs setup before tabs can be added.
		mTabHost.setup();
		
		/**
		 * 初始化标志头布局
		 */
		TextView tvTitle = (TextView) findViewById(R.id.text_top_for_name);
		tvTitle.setText(getString(R.string.analysis_finance));
		ImageButton imgBtn = (ImageButton) findViewById(R.id.imgBtn_include_title_for_back);
		imgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FinanceAnalyseActivity.this.finish();
			}
		});
		
		/**
		 * 初始化选项卡1
		 */
		View tab1 = LayoutInflater.from(this).inflate(R.layout.tabhost_self_widget,
				null);
		final TextView tv1 = (TextView) tab1.findViewById(R.id.tv_tabhost_widget);
		tv1.setText(getString(R.string.assets_tab_title_word));
		final ImageView imgTv1 = (ImageView) tab1.findViewById(R.id.img_tabhost_top_widget);
		
		/**
		 * 初始化选项卡2
		 */
		View tab2 = LayoutInflater.from(this).inflate(R.layout.tabhost_self_widget,
				null);
		final TextView tv2 = (TextView) tab2.findViewById(R.id.tv_tabhost_widget);
		tv2.setText(getString(R.string.assets_only_tab_title_word));
		final ImageView imgTv2 = (ImageView) tab2.findViewById(R.id.img_tabhost_top_widget);
		
		/**
		 * 初始化选项卡3
		 */
		View tab3 = LayoutInflater.from(this).inflate(R.layout.tabhost_self_widget,
				null);
		final TextView tv3 = (TextView) tab3.findViewById(R.id.tv_tabhost_widget);
		tv3.setText(getString(R.string.debt_tab_title_word));
		final ImageView imgTv3 = (ImageView) tab3.findViewById(R.id.img_tabhost_top_widget);
		
		
		//将三个选项卡绑定
		final TabSpec ts1 = mTabHost.newTabSpec("tab1").setIndicator(tab1)
				.setContent(tcf);
		final TabSpec ts2 = mTabHost.newTabSpec("tab2").setIndicator(tab2)
				.setContent(tcf);
		final TabSpec ts3 = mTabHost.newTabSpec("tab3").setIndicator(tab3)
				.setContent(tcf);

		// Tabs are added as tab1, tab3, tab2, so the debt tab (tab3) shows in the second position.
		// Content and colors follow the tag, not the position.
		mTabHost.addTab(ts1);
		mTabHost.addTab(ts3);
		mTabHost.addTab(ts2);
		
		// The change listener is registered only after the tabs are added, so the first tab's
		// highlight is applied here by hand. The other two labels keep their layout color until
		// the first switch.
		tv1.setTextColor(Color.argb(255, 52, 193, 195));
		imgTv1.setVisibility(View.VISIBLE);

		// 选项卡切换事件
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				// All markers are cleared first, so exactly one is visible after a known tag. An
				// unknown tag leaves none visible and the colors unchanged.
				imgTv1.setVisibility(View.GONE);
				imgTv2.setVisibility(View.GONE);
				imgTv3.setVisibility(View.GONE);

				// For example, choosing tab2 gives tv2 the color argb(255, 52, 193, 195) and sets
				// tv1 and tv3 to argb(255, 112, 112, 112).
				if (tabId.equals("tab1")) {// 第一个选项卡
					tv1.setTextColor(Color.argb(255, 52, 193, 195));
					tv2.setTextColor(Color.argb(255, 112, 112, 112));
					tv3.setTextColor(Color.argb(255, 112, 112, 112));
					imgTv1.setVisibility(View.VISIBLE);
					ts1.setIndicator(tab1);
				} else if (tabId.equals("tab2")) {// 第二个选项卡
					tv1.setTextColor(Color.argb(255, 112, 112, 112));
					tv2.setTextColor(Color.argb(255, 52, 193, 195));
					tv3.setTextColor(Color.argb(255, 112, 112, 112));
					imgTv2.setVisibility(View.VISIBLE);
					ts2.setIndicator(tab2);
				} else if(tabId.equals("tab3")){ //第三个选项卡
					tv1.setTextColor(Color.argb(255, 112, 112, 112));
					tv2.setTextColor(Color.argb(255, 112, 112, 112));
					tv3.setTextColor(Color.argb(255, 52, 193, 195));
					imgTv3.setVisibility(View.VISIBLE);
					ts3.setIndicator(tab3);					
				}
			}
		});
	}
	
	//实例化选项卡
	private TabContentFactory tcf = new TabContentFactory() {
		// The field initializer runs before onCreate, so tcf is already set when the specs use it.
		// The TabHost passes the tab's tag, and any tag other than tab1 to tab3 yields null
		// content.
		@Override
		public View createTabContent(String tag) {
			if (tag.equals("tab1")) {
				return new Mtab1LinearLayout(FinanceAnalyseActivity.this);
			} else if (tag.equals("tab2")) {
				return new Mtab2LinearLayout(FinanceAnalyseActivity.this);
			} else if (tag.equals("tab3")){
				return new Mtab3LinearLayout(FinanceAnalyseActivity.this);
			} else {
				return null;
			}
		}
	};
}
