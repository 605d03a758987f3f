/*
 * Shows a grid of service entries and hands taps to a listener it was given; initGridData puts one
 * self-service entry in it, made from a drawable and the selfservice string. Context, listener and
 * label come either from the two-argument constructor or, when the system rebuilds the fragment,
 * from its MoreServerActivity in onAttach. The layout is inflated once, but the grid data and
 * adapter are rebuilt on every onCreateView. The back button and the fragment's own destruction
 * both finish the host activity.
 */
package com.welmenix.finance.activity.myservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welmenix.finance.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Context and listener come in through the constructor, so the ValidFragment lint check is
 * suppressed. A fragment the system rebuilds takes them from its activity in onAttach.
 */
@SuppressLint("ValidFragment")
public class MoreServiceFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	// 更多服务的GridView
	private GridView gridview = null;
	// 更多服务的视图
	private View view = null;
	// 菜单数据
	private ArrayList<HashMap<String, Object>> menuList;
	// 菜单Adapter
	private SimpleAdapter saMenuItem;
	// 图片id key
	private static final String IMAGE_RES_ID_KEY = "imgid";
	// 名称 key
	private static final String NAME_KEY = "name";
	// backbutton
	private ImageButton more_back;
	private String selfServiceLabel = "";
	private Context context;
	private android.widget.AdapterView.OnItemClickListener itemClickListener;

	public MoreServiceFragment() {
	}

	public MoreServiceFragment(Context context,
			AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		this.itemClickListener = itemClickListener;
		// The label is read once here, so the grid entry and the tap checks compare against the
		// same string.
		selfServiceLabel = context.getResources()
				.getString(R.string.selfservice);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rebuilt by the system through the no-argument constructor, e.g. after a rotation.
		if (context == null) {
			context = activity;
			// The cast means a rebuild inside any other activity throws ClassCastException.
			itemClickListener = ((MoreServerActivity) activity).itemClickListener;
			selfServiceLabel = activity.getResources().getString(R.string.selfservice);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, while the grid data and adapter
		// below are rebuilt each time.
		if (null == view) {
			view = inflater.inflate(R.layout.more_server_fragment_layout, null);
		}
		initGridData();
		initGridview();
		return view;
	}

	/**
	 * 初始化GridView
	 */
	private void initGridview() {
		gridview = (GridView) view.findViewById(R.id.server_grid);
		more_back = (ImageButton) view.findViewById(R.id.more_back);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// SimpleAdapter pairs the two arrays by index, so each entry's imgid value fills ItemImage
		// and its name value fills ItemText.
		saMenuItem = new SimpleAdapter(context, menuList,
				R.layout.more_server_grid_item, new String[] { IMAGE_RES_ID_KEY,
						NAME_KEY }, new int[] { R.id.ItemImage, R.id.ItemText });
		// Taps go straight to the activity's listener, not to this fragment's onItemClick.
		gridview.setAdapter(saMenuItem);// 设置菜单Adapter
		// 添加点击事件
		gridview.setOnItemClickListener(itemClickListener);

		// 设置更多服务的返回按钮
		more_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	/**
	 * 初始化gridview菜单数据
	 */
	public void initGridData() {
		// A fresh list on each call means repeated onCreateView calls never duplicate the entry.
		menuList = new ArrayList<HashMap<String, Object>>();
		// 自助服务菜单
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(IMAGE_RES_ID_KEY, R.drawable.selfservice);
		map.put(NAME_KEY, selfServiceLabel);
		menuList.add(map);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView textview = (TextView) view.findViewById(R.id.ItemText);
		String label = (String) textview.getText();
		// Only a tap whose text equals the self-service label is forwarded.
		if (label.equals(selfServiceLabel)) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public void onDestroy() {
		// Tearing down this fragment, for example when a back press pops it off the back stack,
		// ends the whole host activity.
		super.onDestroy();
		((Activity) context).finish();
	}
}
