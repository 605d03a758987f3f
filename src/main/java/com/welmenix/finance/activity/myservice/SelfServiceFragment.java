/*
 * Shows the self-service list, which SelfServiceViewAdapter loads from self_service_data.xml;
 * tapping a row opens or shuts a grid inside that row. A back image runs the click listener given
 * to the constructor, or a new Back_OnClickListener from the activity when the system rebuilds the
 * fragment. The view and its two child lookups are made once, and initData rebinds the adapter and
 * listeners on every onCreateView.
 */
package com.welmenix.finance.activity.myservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welmenix.finance.R;
import com.welmenix.finance.views.adapter.SelfServiceViewAdapter;

/**
 * State is passed through a constructor, hence the lint suppression; onAttach fills it in on the
 * no-argument path.
 */
@SuppressLint("ValidFragment")
public class SelfServiceFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	//自助服务的ListView
	private ListView listview;
	//自助服务的视图
	private View view;
	//自助服务的返回按钮
	private ImageView imageview;
	//上下文
	private Context context;
	//返回按钮的onclick事件
	private View.OnClickListener onClickListener;
	
	/**
	 * Used when the system rebuilds the fragment, e.g. after a rotation; onAttach then takes
	 * context and the back listener from the activity, since initData and onItemClick use both.
	 */
	public SelfServiceFragment(){}
	
	public SelfServiceFragment(Context context,View.OnClickListener onClickListener){
		this.context = context;
		this.onClickListener = onClickListener;
	}
			
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (context == null) {
			context = activity;
			// Back_OnClickListener is a non-static inner class, so it needs an activity instance
			// to be created; the cast throws in any other host.
			onClickListener = ((MoreServerActivity) activity).new Back_OnClickListener();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(null == view ){
			view = inflater.inflate(R.layout.selfservice_layout, null);
			listview =(ListView)view.findViewById(R.id.self_service_listview);
			//设置自助服务的返回按钮
			imageview = (ImageView)view.findViewById(R.id.more_to_back);
		}
		initData();
		return view;
	}
	
	/**
	 * 初始化自助服务菜单的数据
	 */
	public void initData(){
		// A new adapter reads the named data file each time onCreateView runs.
		SelfServiceViewAdapter adapter = new SelfServiceViewAdapter(context,"self_service_data.xml");
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        imageview.setOnClickListener(onClickListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		GridView gv = (GridView)v.findViewById(R.id.selfservice_list_item_gridview);
		// Each row keeps its own open state as a Boolean tag on its grid; a row whose grid has no
		// tag would fail when the tag is unboxed below.
		ImageView image = (ImageView)v.findViewById(R.id.listitem_drop);
		//判断GridView的tag值为true，说明GridView是显示状态，将其设置为隐藏。背景图也设置为没有下拉的背景图
		if((Boolean)gv.getTag())
		{
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.item_right));  
			gv.setVisibility(View.GONE);
			gv.setTag(false);
		}else
		{
			// Example: tag false means the grid is shown, the arrow turns down and the tag flips
			// to true; the next tap reverses all three.
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.item_down));  
			gv.setVisibility(View.VISIBLE);
			gv.setTag(true);
		}
	}
}
