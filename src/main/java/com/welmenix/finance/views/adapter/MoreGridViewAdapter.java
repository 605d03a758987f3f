/*
 * Feeds a grid of menu cells from a list of MyMenuItem, taking each cell's background, label and
 * image from its resource ids. The three animations are loaded once in the constructor and reused
 * by every bind. Binding position 5 starts a two-stage reveal that works on the grid's existing
 * children rather than on the cell being bound.
 */
package com.welmenix.finance.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;

import java.util.ArrayList;
import java.util.List;

public class MoreGridViewAdapter extends BaseAdapter {

	private Context context;
	LinearLayout grid_item = null;
	TextView title = null;
	ImageView image = null;
	List<View> listviews = new ArrayList<View>();
	/**
	 * Empty until setData is called, so getCount returns 0 before then.
	 */
	private List<MyMenuItem> myMenuItems = new ArrayList<MyMenuItem>(3);
	Animation mAnimationCenter;
	Animation mAnimationLeft;
	Animation mAnimationRight;

	public MoreGridViewAdapter(Context context) {
		this.context = context;
		initAnimation();
	}

	@Override
	public int getCount() {
		return myMenuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MyMenuItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Only newly inflated cells get these layout params. On a 1080-pixel-wide screen the
		// height is 1080 / 3 = 360 pixels.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.more_ui_grid_item, null);
			// each cell is a third of the screen width high
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, context.getResources()
							.getDisplayMetrics().widthPixels / 3));
		}
		grid_item = (LinearLayout) convertView.findViewById(R.id.grid_item);
		title = (TextView) convertView.findViewById(R.id.ItemText);
		image = (ImageView) convertView.findViewById(R.id.ItemImage);
		grid_item
				.setBackgroundResource(myMenuItems.get(position).backgroundResId);
		title.setText(myMenuItems.get(position).descriptionResId);
		image.setImageResource(myMenuItems.get(position).imageId);

		// Binding the sixth cell assumes that cells 0 to 4 are already children of the grid,
		// because it reaches them through parent.getChildAt. It first hides cells 0, 2, 3 and this
		// cell, and runs the center animation on cells 1 and 4.
		if (position == 5) {
			parent.getChildAt(0).setVisibility(View.INVISIBLE);
			parent.getChildAt(2).setVisibility(View.INVISIBLE);
			parent.getChildAt(3).setVisibility(View.INVISIBLE);
			convertView.setVisibility(View.INVISIBLE);

			parent.getChildAt(1).startAnimation(mAnimationCenter);
			parent.getChildAt(4).startAnimation(mAnimationCenter);

			mAnimationCenter.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// When the center animation ends, all children are shown again and the outer
					// cells run the side animations: cells 0 and 3 slide left, and cells 2 and 5
					// slide right.
					for (int i = 0; i < parent.getChildCount(); i++) {
						parent.getChildAt(i).setVisibility(View.VISIBLE);
					}
					parent.getChildAt(0).startAnimation(mAnimationLeft);
					parent.getChildAt(3).startAnimation(mAnimationLeft);
					parent.getChildAt(2).startAnimation(mAnimationRight);
					parent.getChildAt(5).startAnimation(mAnimationRight);
				}
			});
		}

		return convertView;
	}

	private void initAnimation() {
		mAnimationCenter = AnimationUtils.loadAnimation(context, R.anim.menu_animation_center);
		mAnimationLeft = AnimationUtils.loadAnimation(context, R.anim.menu_animation_left);
		// This call makes the left animation keep its final transform after it ends.
		mAnimationLeft.setFillAfter(true);
		mAnimationRight = AnimationUtils.loadAnimation(context, R.anim.menu_animation_right);		
	}
	
	public void setData(List<MyMenuItem> myMenuItems) {

		// Only the reference is replaced; notifyDataSetChanged is not called here.
		this.myMenuItems = myMenuItems;

	}

}
