/*
 * Binds a list of followed specials to rows that show an icon, a name and either a text view or a
 * remove checkbox. One adapter-wide flag, flipped by setIsremove, decides which of the two is
 * visible on every row. Each row's checkbox writes its state into that row's bean, so the picked
 * rows can be read back from the beans. Icons load through the shared ImageLoader unless the
 * flow_set_key preference is true, in which case the launcher icon is shown.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.FollowSpecialListBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FollowSpecialAdapter extends BaseAdapter {
	
	private FollowSpecialListBean mFollowSpecialListBean;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Remove mode for all rows at once. It starts false, and only setIsremove changes it.
	 */
	private boolean isremove;

	public FollowSpecialAdapter(
			FollowSpecialListBean mFollowSpecialListBean, Context mContext) {
		this.mFollowSpecialListBean = mFollowSpecialListBean;
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.mFollowSpecialListBean.mFollowSpecialListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mFollowSpecialListBean.mFollowSpecialListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// The row's bean is final so the checkbox listener below writes to this row's data, not to
		// whatever row the recycled view showed before.
		final FollowSpecialListBean itemFollowSpecialListBean=this.mFollowSpecialListBean.mFollowSpecialListBeans.get(position);

		if (convertView == null) {
			holderView = new HolderView();
			convertView = this.mInflater.inflate(
					R.layout.special_activty_item, null);
			holderView.ztimg = (ImageView) convertView
					.findViewById(R.id.imgAppIcon);
			holderView.ztname = (TextView) convertView.findViewById(R.id.ztname);
			holderView.CheckBoxRemove = (CheckBox) convertView.findViewById(R.id.CheckBoxRemove);
			holderView.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			// The holder kept in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		

		String icon = itemFollowSpecialListBean.ztimg;

		if (!BusinessUtils.getSharedPreference(mContext).getBoolean("flow_set_key", false)) {
			ImageLoader.getInstance().displayImage(icon, holderView.ztimg);	
		}else{
			holderView.ztimg.setImageResource(R.drawable.ic_launcher_icon);
		}
		
		holderView.ztname.setText(itemFollowSpecialListBean.ztname);
		// The listener is replaced before setChecked runs at the end. The setChecked call
		// therefore fires this row's listener and writes back the value it just read, instead of
		// changing the bean of the row the view held before.
		holderView.CheckBoxRemove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					itemFollowSpecialListBean.isremove=true;
				}else{
					itemFollowSpecialListBean.isremove=false;
				}
				
			}
		});
		// INVISIBLE rather than GONE keeps the hidden view's space, so the row layout does not
		// shift when the mode flips.
		if (!isremove) {
			holderView.textView1.setVisibility(View.VISIBLE);
			holderView.CheckBoxRemove.setVisibility(View.INVISIBLE);
		}else if (isremove) {
			holderView.textView1.setVisibility(View.INVISIBLE);
			holderView.CheckBoxRemove.setVisibility(View.VISIBLE);
		}
		holderView.CheckBoxRemove.setChecked(itemFollowSpecialListBean.isremove);
		return convertView;
	}

	public void setIsremove() {
		if (isremove) {
			isremove=false;
		}else{
			isremove=true;
		}
		// Redraws every visible row so the new mode shows at once.
		this.notifyDataSetChanged();
	}

	static class HolderView {
		ImageView ztimg;
		TextView ztname;
		TextView textView1;
		CheckBox CheckBoxRemove;
	}
}
