/*
 * Shows a Baidu map centred on the user's position, or on a fixed point in demo mode, and marks
 * the nearby bank branches returned by BankOrderService. A location fix, a long press on the map
 * or a new radius from the range chooser each update lat/lon or range and send a nearby-branch
 * query. onTaskSuccess then replaces every marker in mOverlay with one per branch, in list order.
 * That order lets a tapped marker's index also index mBranchInfos, which the popup uses for its
 * title and for the branch passed to BankQueueActivity. The map engine starts, stops and is
 * destroyed along with the activity lifecycle.
 */
package com.welmenix.finance.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.global.config.MAGlobalConfig;
import com.welmenix.bocma.tools.LogUtil;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.models.order.BankBranchInfoModel;
import com.welmenix.finance.models.order.NearbyBranchsModel;
import com.welmenix.finance.services.BankOrderService;
import com.welmenix.finance.services.OnTaskCallback;
import com.welmenix.finance.tools.BDLocationClient;
import com.welmenix.finance.views.map.ChooseRangeView;
import com.welmenix.finance.views.personalcenter.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BranchMapActivity extends BaseActivity implements
		OnTaskCallback, View.OnClickListener {
	private CustomProgressDialog mProgressDialog;
	/**
	 * Static, so the value survives into later instances of this activity; it is both the query
	 * radius and the accuracy circle of the position marker.
	 */
	private static int range = 9999;// 显示范围
	public BMapManager mBMapManager = null;

	private MapView mMapView = null;
	private MapController mMapController = null;

	/**
	 * Points are in microdegrees: 31.245712 × 1e6 is cast to the int 31245712, and the cast
	 * truncates any further decimals.
	 */
	private GeoPoint curPoint;
	private double lat;// 纬度
	private double lon;// 经度
	private PopupOverlay pop = null;// 弹出泡泡图层，点击图标使用
	private TextView popViewTitle;
	private View popView;
	private MyOverlay mOverlay = null;// 自定义的图层，里面包含图标和图标文字信息
	/**
	 * Filled once from mOverlay in initOverlay and not read again in this class.
	 */
	private ArrayList<OverlayItem> mItems = null;
	private LocationData locData = null;
	private MyLocationOverlay mLocationOverlay;

	private Context mContext;

	private ChooseRangeView mChooseRangeView;
	private static final int QUERY_NEARBY_BRANCH = 1;

	private BankOrderService mBankOrderService;
	private List<BankBranchInfoModel> mBranchInfos;
	/**
	 * Set by MyOverlay.onTap and read when the popup is clicked, so the branch opened is the one
	 * whose marker was last tapped.
	 */
	private int curTapIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The engine must exist and be initialised before the layout holding the MapView is
		// inflated below.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(getApplicationContext());
			mBMapManager.init(new MyGeneralListener());
		}
		// Called before main_content is used, since the map layout is added into it on the next
		// statement.
		Initview();
		LayoutInflater layoutInflater = LayoutInflater.from(BranchMapActivity.this);
		main_content
				.addView(layoutInflater.inflate(R.layout.activity_map, null));
		
		mMapView = (MapView) findViewById(R.id.bmapView);

		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(13);
		mMapView.setBuiltInZoomControls(true);
		// Must be created before initOverlay, which sets its data and marker and adds it to the
		// map.
		mLocationOverlay = new MyLocationOverlay(mMapView);

		initOverlay();
		
		mBankOrderService = new BankOrderService(mContext, BranchMapActivity.this);
		mChooseRangeView = (ChooseRangeView)findViewById(R.id.view_choose_range);
		mChooseRangeView.setOnChooseListener(new ChooseRangeView.OnChooseListener() {
			
			@Override
			public void onCurRange(int radius) {
				// The query uses one less than the chosen radius, e.g. 5000 becomes 4999; the same
				// reduced value is then stored in range and drawn as the accuracy circle.
				mBankOrderService.queryNearbyBranch(QUERY_NEARBY_BRANCH, String.valueOf(lat), String.valueOf(lon), 2,radius-1);
				mProgressDialog.show();
				
				// Kept as asked, so a later location fix or long press asks the same range.
				range = radius - 1;
				locData.accuracy = range;
				mLocationOverlay.setData(locData);
				mMapView.refresh();
			}
		});
		BDLocationClient client = new BDLocationClient(this,
				new BDLocationClient.OnBDLocationListener() {
					@Override
					public void onReceiveLocation(double lat, double lon) {
						LogUtil.d("纬度："+lat +"  经度："+lon);
						BranchMapActivity.this.lat = lat;
						BranchMapActivity.this.lon = lon;
						// Converts degrees to the microdegree ints GeoPoint expects, e.g.
						// 39.639808 becomes 39639808.
						curPoint = new GeoPoint((int) (lat * 1e6),
								(int) (lon * 1e6));
						mMapController.animateTo(curPoint);
						addLocationOverlay(lat,lon);
						mMapView.getOverlays().add(mOverlay);
						
						// Uses the stored range, so a radius chosen earlier still applies to each
						// new fix.
						mBankOrderService.queryNearbyBranch(QUERY_NEARBY_BRANCH, String.valueOf(lat), String.valueOf(lon), 2,range);
						mProgressDialog.setMessage(getResources().getString(
								R.string.login_data_request));
					}
				});
		// Demo mode skips the location client: it centres on fixed coordinates, draws the
		// current-position marker in mOverlay and queries with the default radius 9999.
		if(MAGlobalConfig.ISDEMO){
			lat = 31.245712;
			lon = 121.674311;
			
			lat = 39.639808;
			lon = 118.148801;
			
			curPoint = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
			mMapController.setCenter(curPoint);
			OverlayItem curItem = new OverlayItem(curPoint, "", "");
			curItem.setMarker(getResources().getDrawable(
					R.drawable.cur_point));// 点的样式
			// In demo mode this marker sits at index 0 until the first result clears the overlay,
			// while mBranchInfos is still null.
			mOverlay.addItem(curItem);
			mMapView.getOverlays().add(mOverlay);
			mMapView.refresh();
			
			// Unlike the other queries, this one passes the literal 9999 instead of range.
			mBankOrderService.queryNearbyBranch(QUERY_NEARBY_BRANCH, String.valueOf(lat), String.valueOf(lon), 2,9999);
		}else{
			client.start();
		}
		
		// The dialog is only created here, after the query calls above, and later calls reuse it.
		if(mProgressDialog == null){
			mProgressDialog = new CustomProgressDialog(this,getString(R.string.locationing));
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
		
		initView();
	}

	/**
	 * 初始化覆盖物，popview
	 */
	public void initOverlay() {
		// Markers added without their own drawable use cur_point by default.
		mOverlay = new MyOverlay(getResources()
				.getDrawable(R.drawable.cur_point), mMapView);
		mItems = new ArrayList<OverlayItem>();
		mItems.addAll(mOverlay.getAllItem());
		popView = getLayoutInflater().inflate(R.layout.view_map_pop,null);
		popViewTitle = (TextView)popView.findViewById(R.id.map_pop_title);
		PopupClickListener popListener = new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				// Before the first result arrives only the position marker can be tapped, and it is
				// no branch.
				if (mBranchInfos == null) {
					return;
				}
				Intent intent = new Intent(mContext, BankQueueActivity.class);
				// Assumes curTapIndex is within mBranchInfos; that holds while the overlay holds
				// exactly the branch markers from the last result.
				intent.putExtra("bank_branck_info", mBranchInfos.get(curTapIndex));
				startActivity(intent);
			}
		};
		pop = new PopupOverlay(mMapView,popListener);
		
		locData = new LocationData();
		mLocationOverlay.setData(locData);
		// The position marker lives in a layer separate from mOverlay, so clearOverlay leaves it
		// in place.
		mLocationOverlay.setMarker(getResources().getDrawable(R.drawable.cur_point));
		// 添加定位图层
		mMapView.getOverlays().add(mLocationOverlay);
	}
	private void initView(){
		setmImgbtn_back(R.drawable.back);
		setTitleText(getResources().getString(R.string.queue_query));
		setmImgbtn_settingVisibily(false);
		setOnclick();
	}
	@SuppressWarnings("deprecation")
	public void setOnclick() {
		setBackOnClickListener(this);
		// Registers a long-press handler that moves the search centre to the pressed point.
		mMapView.regMapTouchListner(new MKMapTouchListener() {
			@Override
			public void onMapLongClick(GeoPoint geoPoint) {
				// Converts back from microdegrees, e.g. 39639808 / 1e6 gives 39.639808, and stores
				// it so a later radius change queries around this point.
				lat = geoPoint.getLatitudeE6()/1e6;
				lon = geoPoint.getLongitudeE6()/1e6;
				locData.latitude = lat;
				locData.longitude = lon;
				mLocationOverlay.setData(locData);
				// 更新图层数据执行刷新后生效
				mMapView.refresh();
				mBankOrderService.queryNearbyBranch(QUERY_NEARBY_BRANCH, String.valueOf(geoPoint.getLatitudeE6()/1e6), 
						String.valueOf(geoPoint.getLongitudeE6() /1e6), 2,range);
				// Keeps the dialog up until onTaskSuccess or onTaskFail cancels it.
				mProgressDialog.show();
			}
			
			@Override
			public void onMapDoubleClick(GeoPoint geoPoint) {
			}

			@Override
			public void onMapClick(GeoPoint geoPoint) {
			}
		});
	}
	private void addLocationOverlay(double lat,double lon){
		// Writes into the shared locData that the radius listener and long press also change, so
		// its position, range and accuracy stay together.
		locData.latitude = lat;
		locData.longitude = lon;
		locData.accuracy = range;
		mLocationOverlay.setData(locData);
		// 更新图层数据执行刷新后生效
		mMapView.refresh();
	}
	/**
	 * Removes every item from mOverlay and hides the popup; the overlay stays on the map, ready to
	 * be refilled.
	 */
	public void clearOverlay(){
		mOverlay.removeAll();
		if (pop != null)
			pop.hidePop();
		mMapView.removeView(popView);
		mMapView.refresh();
	}
	/**
	 * 图层类，管理图标和文字信息
	 *
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		@Override
		public boolean onTap(int index) {
			// Stored before the popup is shown, so a later popup click opens this branch.
			curTapIndex = index;
			OverlayItem item = getItem(index);
			// Before the first result arrives the popup keeps its previous title.
			if(mBranchInfos != null){
				popViewTitle.setText(mBranchInfos.get(index).getBranchName());
			}
			
			pop.showPopup(popView , item.getPoint(), 48);
			return true;
		}

		/**
		 * A tap on empty map hides the popup; returning false leaves the event unconsumed.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
				mMapView.removeView(popView);
			}
			return false;
		}
	}
	
	/***************************************
	 * 使用百度地图必须调用init()和start()
	 ****************************************/
	
	@Override
	protected void onPause() {
		// Stops the engine while the activity is paused; onResume starts it again, keeping the map
		// calls paired with the lifecycle.
		mMapView.onPause();
		if (mBMapManager != null) {
			mBMapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if (mBMapManager != null) {
			mBMapManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Destroys the view before the engine, and nulls the engine so the checks in onPause and
		// onResume skip it.
		mMapView.destroy();
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTaskSuccess(int requestCode, Object model) {
		// Cancelled before the null check, so an empty result still closes the dialog.
		mProgressDialog.cancel();
		if(model == null){
			return;
		}
		switch(requestCode){
			case QUERY_NEARBY_BRANCH:
				// Replaces the list used by onTap and the popup before the markers are rebuilt,
				// keeping list indexes and marker indexes in step.
				mBranchInfos = ((NearbyBranchsModel) model).getBranchList();
				clearOverlay();
				for (BankBranchInfoModel info : mBranchInfos) {
					// Double.parseDouble throws on a missing or malformed coordinate, which would
					// end the loop partway through.
					GeoPoint branchPoint = new GeoPoint((int) (Double.parseDouble(info.getLat()) * 1E6),
							(int) (Double.parseDouble(info.getLon()) * 1E6));
					OverlayItem branchItem = new OverlayItem(branchPoint, "", "");
					branchItem.setMarker(getResources().getDrawable(
							R.drawable.branch_point));// 点的样式
					mOverlay.addItem(branchItem);
				}
				// Changes to overlay items only show after a refresh.
				mMapView.refresh();
				break;
		}
	}

	@Override
	public void onTaskFail(int requestCode, MAOPException exception) {
		// Failures are only logged and the dialog closed; the markers from the last result stay on
		// the map.
		LogUtil.e(exception.toString());
		mProgressDialog.cancel();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_more:
			this.finish();
			break;

		default:
			break;
		}
	}


	/**
	 * Creates the engine only if none exists, then calls init again and logs when it returns
	 * false.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyGeneralListener())) {
			LogUtil.e("BMapManager  初始化错误!");
		}
	}
	
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Logs a message for codes 2 and 3 only; other codes are ignored.
			if (iError == 2) {
				LogUtil.e("您的网络出错啦！");
			}
			else if (iError == 3) {
				LogUtil.e("输入正确的检索条件！");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any nonzero code is logged as an error and zero is logged as success.
			if (iError != 0) {
				LogUtil.e("请输入正确的授权Key,并检查您的网络连接是否正常！error: ");
			}else{
				LogUtil.d("key认证成功");
			}
		}
	}
	private List<BankBranchInfoModel> getTestInfo(){
		List<BankBranchInfoModel> mBranchInfos = new ArrayList<BankBranchInfoModel>();
		BankBranchInfoModel model1 = new BankBranchInfoModel();
		model1.setBranchName("中国银行陕西省分行营业部");
		model1.setBranchNo("16367");
		model1.setLat(String.valueOf(lat+0.01));
		model1.setLon(String.valueOf(lon+0.0205));
		model1.setForeignCurrencyWithdrawOrderAcceptable(true);
		model1.setAcceptableOrderTime("");
		model1.setAcceptableCurrencyList(new ArrayList<>());
		mBranchInfos.add(model1);
		
		BankBranchInfoModel model2 = new BankBranchInfoModel();
		model2.setBranchName("中国银行渭南分行营业部");
		model2.setBranchNo("16428");
		model2.setLat(String.valueOf(lat+0.0));
		model2.setLon(String.valueOf(lon+0.0105));
		model2.setReminbiWithdrawOrderAcceptable(true);
		model2.setAcceptableOrderTime("");
		model2.setAcceptableCurrencyList(new ArrayList<>());
		mBranchInfos.add(model2);
		return mBranchInfos;
	}
	
	private void initTestData(){
		BankBranchInfoModel model1 = new BankBranchInfoModel();
		model1.setBranchName("中行上地支行");
		model1.setBranchNo("17850");
		model1.setLat("40.059897");
		model1.setLon("116.291934");
		model1.setForeignCurrencyWithdrawOrderAcceptable(true);
		model1.setReminbiWithdrawOrderAcceptable(false);
		
		BankBranchInfoModel model2 = new BankBranchInfoModel();
		model2.setBranchName("西二旗城铁支行");
		model2.setBranchNo("02804");
		model2.setLat("40.049897");
		model2.setLon("116.2969");
		model2.setForeignCurrencyWithdrawOrderAcceptable(false);
		model2.setReminbiWithdrawOrderAcceptable(true);
		mBranchInfos = new ArrayList<BankBranchInfoModel>();
		mBranchInfos.add(model1);
		mBranchInfos.add(model2);
		clearOverlay();
		lat = 40.050793;
		lon = 116.292101;
		curPoint = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
		mMapController.setCenter(curPoint);
		if(curPoint != null){
			OverlayItem item = new OverlayItem(curPoint, "", "");
			item.setMarker(getResources().getDrawable(R.drawable.cur_point));// 点的样式
			mOverlay.addItem(item);
		}
		for (BankBranchInfoModel info : mBranchInfos) {
			GeoPoint branchPoint = new GeoPoint((int) (Double.parseDouble(info.getLat()) * 1E6),
					(int) (Double.parseDouble(info.getLon()) * 1E6));
			OverlayItem branchItem = new OverlayItem(branchPoint, "", "");
			branchItem.setMarker(getResources().getDrawable(
					R.drawable.branch_point));// 点的样式
			mOverlay.addItem(branchItem);
		}
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}
}
