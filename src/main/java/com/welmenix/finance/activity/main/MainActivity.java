/*
 * Hosts the main screen: an advertisement fragment and a card-summary fragment placed into two
 * containers, a grid menu popup that opens the other feature screens, and an add-card popup.
 * onCreate builds the views, registers a time receiver and loads both fragments; the receiver
 * reloads the card list whenever the month string it tracks changes. The two popups share state
 * through their fields: opening either one dismisses the other, and the back key closes any open
 * popup before the two-press exit check. popupHandler serves both the add-card popup and the
 * back-key timer, and leaving through the exit item or onDestroy revokes the BOCOPPayApi
 * authorization and calls the application's exit.
 */
package com.welmenix.finance.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.activity.financeanalyse.FinanceAnalyseActivity;
import com.welmenix.finance.activity.financialtool.FinancialToolActivity;
import com.welmenix.finance.activity.myservice.MoreServerActivity;
import com.welmenix.finance.activity.order.BranchMapActivity;
import com.welmenix.finance.activity.personalcenter.PersonalCenterActivity;
import com.welmenix.finance.global.FinanceApplication;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.FinanceLogger;
import com.welmenix.finance.views.adapter.MoreGridViewAdapter;
import com.welmenix.finance.views.adapter.MyMenuItem;
import com.welmenix.finance.views.main.BindCreditCardPopup;
import com.welmenix.finance.views.personalcenter.CustomDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 文 件 名：MainActivity.java<br>
 * 包 名：com.welmenix.finance.activity.main<br>
 * 描 述：应用主界面<br>
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "MainActivity";
	/**
	 * Grid positions in the more-menu; getMenus inserts items at these indices and onItemClick
	 * switches on them, so both must change together.
	 */
	private final static int FINANCE_ANALYSE = 0;
	private final static int MY_SERVICE = 1;
	private final static int PERSONAL_CENTER = 2;
	private final static int QUEUE_QUERY = 3;
	private final static int FINANCIAL_TOOLS = 4;
	private final static int EXIT = 5;
	/**
	 * Message code posted to popupHandler to end the back-to-exit window; it has the same value 4
	 * as FINANCIAL_TOOLS, but the two are used in different switches.
	 */
	private final static int USER_LEAVE_EVENT = 4;
	/**
	 * Milliseconds the user has to press back a second time before the exit window resets.
	 */
	private final static long INTERNAL_TO_LEAVE = 3000; 
	/**
	 * 菜单的所有选项的List.
	 */
	private static List<MyMenuItem> myMenuItems = new ArrayList<MyMenuItem>();

	/**
	 * Root layout that the scale animations shrink and restore while the menu popup is open.
	 */
	private LinearLayout main = null;

	private AdvertiseFragment advertiseFragment;
	private CardSummaryListFragment mCardListFragment;
	
	
	/**
	 * Built on the first registration and reused afterwards.
	 */
	private IntentFilter timeFilter = null;
	/**
	 * Month string from DateTools last seen; a different value on a time broadcast triggers a
	 * card-list reload.
	 */
	private String lastDateBeforeTimeChanged;

	/**
	 * Listens for both manual clock changes and the per-minute tick, so a month rollover is
	 * noticed within about a minute without any polling.
	 */
	private BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
					|| Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				// reload the card summary when the month has changed.
				String now = DateTools.getYYYYMMString(GregorianCalendar.getInstance());
				// Only this string comparison gates the reload, so ordinary ticks within the same
				// month do nothing.
				if (!now.equals(lastDateBeforeTimeChanged)) {
					FinanceLogger.d(TAG, "current time changed, reload card summary.");
					lastDateBeforeTimeChanged = now;
					// Nulling the field forces loadCardListView to build a new
					// CardSummaryListFragment instead of re-adding the old instance.
					mCardListFragment = null;
					loadCardListView();
				}
			}
		}
	};


	private void registerTimeChangedReceiver() {
		// Seeding the stored month before registering keeps the first tick from being treated as a
		// change.
		lastDateBeforeTimeChanged = DateTools.getYYYYMMString(GregorianCalendar.getInstance());
		
		if (timeFilter == null) {
			timeFilter = new IntentFilter();
			timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
			timeFilter.addAction(Intent.ACTION_TIME_TICK);
		}
		registerReceiver(timeChangedReceiver, timeFilter);
	}

	private ImageButton menusImgView;
	private ImageButton mImgBtnAddCard;
	/**
	 * Only one of these two popups is kept open at a time; each opener dismisses the other first.
	 */
	private PopupWindow popupWindow = null;
	private PopupWindow addcard_popupWindow = null;
	/**
	 * Scale to 0.93 and back about the view centre; fillAfter keeps each end state until the
	 * opposite animation runs.
	 */
	private Animation scaleAnimationFrom;
	private Animation scaleAnimationTo;

	@SuppressLint("HandlerLeak")
	private Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 3 closes the add-card popup if it is showing and asks the update service to
			// refresh all cards; this handler is handed to BindCreditCardPopup.
			case 3:
				if (addcard_popupWindow != null
						&& addcard_popupWindow.isShowing())
					addcard_popupWindow.dismiss();
				updateCards();
				break;
			case USER_LEAVE_EVENT:
				// Ends the exit window INTERNAL_TO_LEAVE after the first back press, so a later
				// single press only shows the hint again.
				ensureUserLeave = false;
			default:
				break;
			}
		}
	};
	
	/**
	 * True during the window after a first back press; a second press while it is true proceeds to
	 * leave.
	 */
	boolean ensureUserLeave = false;

	/**
	 * Activity第一次被创建。
	 * 
	 * @param savedInstanceState
	 *            上一次被保存的状态数据
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		initWidget();
		
		// Registered before the fragments load so the stored month is current when the card list
		// first appears.
		registerTimeChangedReceiver();
		
		// Read with a false default, so starting without the extra skips the update;
		// UserCommitActivity is one sender.
		if (getIntent().getBooleanExtra("need_to_update", false)) {
			updateCards();
		}
		loadCardListView();
		loadAdvert();
	
	}
	
	
	private void updateCards() {
		// setPackage limits the intent to a service in this app; newer Android versions reject
		// implicit service intents.
		Intent intent = new Intent("com.welmenix.finance.intent.UPDATE_ALL");
		intent.setPackage(getPackageName());
		startService(intent);
	}
	/**
	 * 初始化控件。
	 * 
	 */
	private void initWidget() {
		// Must come first; every findViewById below looks up views in this layout.
		setContentView(R.layout.activity_main);
		main = (LinearLayout) findViewById(R.id.main);
		menusImgView = (ImageButton) findViewById(R.id.menus);
		mImgBtnAddCard = (ImageButton) findViewById(R.id.imgbtn_main_addcard);
		menusImgView.setOnClickListener(this);
		mImgBtnAddCard.setOnClickListener(this);

		// Grows from 93% to full size about the centre over 200 ms, restoring main when the menu
		// closes.
		scaleAnimationFrom = new ScaleAnimation(0.93f, 1f, 0.93f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimationFrom.setDuration(200);
		scaleAnimationFrom.setFillAfter(true);

		// The reverse, 100% down to 93%, applied when the menu opens.
		scaleAnimationTo = new ScaleAnimation(1f, 0.93f, 1f, 0.93f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimationTo.setDuration(200);
		scaleAnimationTo.setFillAfter(true);
	}
	
	private void loadAdvert(){
		// The fragment instance is kept, so only the first call creates it.
		if(advertiseFragment == null){
			advertiseFragment = new AdvertiseFragment();
		}
		// Plain commit is used here since this method runs only from onCreate.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.relative_main_advertisement, advertiseFragment)
		.commit();
	}
	
	private void loadCardListView() {
		if (mCardListFragment == null) {
			mCardListFragment = new CardSummaryListFragment();
		}
		// commitAllowingStateLoss lets the receiver reload the list even after the activity state
		// was saved, where commit would throw IllegalStateException.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.relative_main_cardlist, mCardListFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * 点击事件。
	 * 
	 * @param v
	 *            事件施加对象
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menus:
			showMenus();
			break;
		case R.id.imgbtn_main_addcard:
			startAddPop();
			break;
		}
	}

	/**
	 * 获取菜单中各选项的数据。
	 * 
	 * @return myMenuItems 各选项对象组成的List
	 */
	private List<MyMenuItem> getMenus() {
		// The list is static, so it is built once per process and shared by every MainActivity
		// instance; later calls return it unchanged.
		if (myMenuItems.size() > 0) {
			return myMenuItems;
		}
		MyMenuItem item1 = new MyMenuItem();
		item1.backgroundResId = R.drawable.more_financeanayse_bg;
		item1.imageId = R.drawable.more_financeanayse_ic;
		item1.descriptionResId = R.string.finance_analysis;
		MyMenuItem item2 = new MyMenuItem();
		item2.backgroundResId = R.drawable.more_server_bg;
		item2.imageId = R.drawable.more_server_ic;
		item2.descriptionResId = R.string.service;
		MyMenuItem item3 = new MyMenuItem();
		item3.backgroundResId = R.drawable.more_setting_bg;
		item3.imageId = R.drawable.more_setting_ic;
		item3.descriptionResId = R.string.personal_center;
		MyMenuItem item4 = new MyMenuItem();
		item4.backgroundResId = R.drawable.more_financeanayse_bg;
		item4.imageId = R.drawable.queue_query_ic;
		item4.descriptionResId = R.string.queue_query;

		MyMenuItem item6 = new MyMenuItem();
		item6.backgroundResId = R.drawable.more_server_bg;
		item6.imageId = R.drawable.financial_tool;
		item6.descriptionResId = R.string.financial_tools;

		MyMenuItem item5 = new MyMenuItem();
		item5.backgroundResId = R.drawable.more_setting_bg;
		item5.imageId = R.drawable.exit_login_grid;
		item5.descriptionResId = R.string.exit2;
		
		// Adding at indices 0 to 5 in increasing order is the same as appending; this puts the
		// tools item at position 4 and exit last, matching the onItemClick switch.
		myMenuItems.add(FINANCE_ANALYSE, item1);
		myMenuItems.add(MY_SERVICE, item2);
		myMenuItems.add(PERSONAL_CENTER, item3);
		myMenuItems.add(QUEUE_QUERY, item4);
		myMenuItems.add(FINANCIAL_TOOLS, item6);
		myMenuItems.add(EXIT, item5);


		return myMenuItems;
	}

	/**
	 * 显示对话框。
	 */
	protected void showMessagedialog() {
		final CustomDialog mDialog = new CustomDialog(this);
		mDialog.setMessage(getResources().getString(R.string.exit_warn));
		mDialog.setTitle(getResources().getString(R.string.prompt));
		mDialog.setButtonNumber(2);
		
		
		mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
			@SuppressLint("UseSparseArrays")
			@Override
			public void doOK(View v) {
				// Revokes the SDK authorization, lets the application run its exit, then kills the
				// whole process.
				mDialog.close();
				BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(MainActivity.this, OPURL.APPKEY, OPURL.APPSECRET);
				bocopSDKApi.delOAuthorize(MainActivity.this);	
				FinanceApplication.getInstance().exit();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void doCancel(View v) {
				mDialog.close();
			}
		});
		// Non-cancelable, so only the two buttons close it.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 弹出更多选项的菜单。
	 * 
	 */
	private void showMenus() {
		// Opening the menu closes the add-card popup first so the two never show together.
		if (addcard_popupWindow != null && addcard_popupWindow.isShowing()) {
			addcard_popupWindow.dismiss();
		}

		// Acts as a toggle: a second tap on the menu button dismisses the open popup.
		if (popupWindow != null && popupWindow.isShowing()) {

			popupWindow.dismiss();
		} else {
			// A new view, adapter and PopupWindow are built on every opening; only the static menu
			// list is reused.
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);
			View view = mLayoutInflater.inflate(R.layout.pop_main_more_show,
					null);
			GridView gridview = (GridView) view
					.findViewById(R.id.grid_pop_main_more);
			gridview.setNumColumns(3);
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridview.setVerticalSpacing(3);
			gridview.setHorizontalSpacing(3);
			gridview.setPadding(5, 5, 5, 5);
			MoreGridViewAdapter moreGridViewAdapter = new MoreGridViewAdapter(
					this);
			moreGridViewAdapter.setData(this.getMenus());
			gridview.setAdapter(moreGridViewAdapter);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent intent = null;
					// Positions follow the getMenus order; EXIT returns early so no activity is
					// started.
					switch (position) {
					case FINANCE_ANALYSE:
						intent = new Intent(MainActivity.this,
								FinanceAnalyseActivity.class);
						break;
					case MY_SERVICE:
						intent = new Intent(MainActivity.this,
								MoreServerActivity.class);
						break;
					case PERSONAL_CENTER:
						intent = new Intent(MainActivity.this,
								PersonalCenterActivity.class);
						break;
					case QUEUE_QUERY:
						intent = new Intent(MainActivity.this,
								BranchMapActivity.class);
						break;
					case FINANCIAL_TOOLS:
						intent = new Intent(MainActivity.this,
								FinancialToolActivity.class);
						break;
					case EXIT:

						showMessagedialog();
						return;

					default:
						break;
					}
					startActivity(intent);
					 overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top );
				}
			});

			// Full-screen popup; tapping its root view dismisses it, and onDismiss restores main
			// to full size.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					main.startAnimation(scaleAnimationFrom);
				}
			});

			popupWindow.setFocusable(true);

			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.more_bg));
			// main shrinks as the popup appears; the dismiss listener above plays the reverse
			// animation.
			popupWindow.showAsDropDown(menusImgView);
			main.startAnimation(scaleAnimationTo);
		}
	}

	/**
	 * Mirrors showMenus for the add-card popup: it closes the menu, toggles its own popup, and
	 * rotates the add button 0 to 45 degrees on open and 45 to 0 on dismiss, each over 300 ms.
	 */
	private void startAddPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		if (addcard_popupWindow != null && addcard_popupWindow.isShowing()) {
			addcard_popupWindow.dismiss();
		} else {
			BindCreditCardPopup popup_BindCard = new BindCreditCardPopup(this);
			// The handler it receives handles code 3 by closing this popup and starting the card
			// update.
			popup_BindCard.initParentHan(popupHandler);
			addcard_popupWindow = new PopupWindow(popup_BindCard.InitView(),
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popup_BindCard.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addcard_popupWindow.dismiss();
				}
			});
			addcard_popupWindow.setFocusable(true);
			addcard_popupWindow.setBackgroundDrawable(new BitmapDrawable());
			addcard_popupWindow.showAsDropDown(mImgBtnAddCard);
			final RotateAnimation rotateAnimation = new RotateAnimation(0, 45,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(300);
			rotateAnimation.setFillAfter(true);
			mImgBtnAddCard.startAnimation(rotateAnimation);

			addcard_popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					final RotateAnimation rotateAnimation = new RotateAnimation(
							45, 0, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(300);
					rotateAnimation.setFillAfter(true);
					mImgBtnAddCard.startAnimation(rotateAnimation);
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back presses are handled in stages: first any open popup is closed, then a first press with
	 * none open arms a 3000 ms window and shows a hint, and only a second press inside that window
	 * revokes authorization and reaches the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// If both popups are showing, one press closes both.
			if (addcard_popupWindow != null && addcard_popupWindow.isShowing()) {
				addcard_popupWindow.dismiss();
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				return flag;
			} else if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				return flag;
			} else if (!ensureUserLeave) {
				ensureUserLeave = true;
				// Example: a press at t=0 sets the flag and schedules its reset for t=3000 ms; a
				// press at t=2000 ms finds it set and leaves, while one at t=4000 ms starts over.
				popupHandler.sendEmptyMessageDelayed(USER_LEAVE_EVENT, INTERNAL_TO_LEAVE);
				Toast.makeText(this, R.string.ensure_leave_hint, Toast.LENGTH_SHORT).show();
				return flag;
			} 
			BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(MainActivity.this, OPURL.APPKEY, OPURL.APPSECRET);
			bocopSDKApi.delOAuthorize(MainActivity.this);
		}

		// Non-back keys and the confirming second back press both go to the default handling.
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	protected void onDestroy(){
		// Matches the registration made in onCreate; a receiver left registered past destruction
		// would leak the activity.
		unregisterReceiver(timeChangedReceiver);
		
		BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(MainActivity.this, OPURL.APPKEY, OPURL.APPSECRET);
		bocopSDKApi.delOAuthorize(MainActivity.this);
		super.onDestroy();
		// Clears the application's current-activity reference before asking it to exit.
		FinanceApplication.getInstance().setCurrentActivity(null);
		FinanceApplication.getInstance().exit();
	}

}
