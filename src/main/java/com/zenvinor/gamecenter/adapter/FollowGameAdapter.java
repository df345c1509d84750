/*
 * Shows a FollowGameListBean's mFollowGameListBeans entries with an image, name and file size.
 * Each row holds either textView1 or a removal checkbox. Which one shows depends on one
 * adapter-wide mode flag, and setIsremove flips that flag and redraws. Each checkbox writes its
 * state into the isremove field of the entry at its position, so that field keeps the user's
 * choices for the caller to read.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.FollowGameListBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FollowGameAdapter extends BaseAdapter{

	
	private FollowGameListBean mFollowGameListBean;
	private LayoutInflater mInflater;
	private Context mContext;

	
	/**
	 * This flag is one for the whole adapter, separate from each entry's own isremove. When it is
	 * false, every row shows textView1. When it is true, every row shows its checkbox.
	 */
	private boolean isremove;//改变CheckBoxRemove的显示和隐藏状态
	
	public FollowGameAdapter(FollowGameListBean mFollowGameListBean,Context context)
	{
		this.mFollowGameListBean = mFollowGameListBean;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mFollowGameListBean.mFollowGameListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mFollowGameListBean.mFollowGameListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		FollowGameListBean itemFollowGameListBean = mFollowGameListBean.mFollowGameListBeans.get(position);//数据源获取实体类
		HolderView holderView;
		if(convertView == null)
		{
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.follow_gamelist_item, null);
			holderView.gmimg = (ImageView) convertView.findViewById(R.id.gmimg);
			holderView.gmname = (TextView) convertView.findViewById(R.id.gmname);
			holderView.filesize = (TextView) convertView.findViewById(R.id.filesize);
			holderView.CheckBoxRemove = (CheckBox) convertView.findViewById(R.id.CheckBoxRemove);
			holderView.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		String url = itemFollowGameListBean.gmimg;
		SharedPreferences	preference = BusinessUtils.getSharedPreference(mContext);
		boolean isFlowSet = preference.getBoolean("flow_set_key", false);
		// An unset preference reads as false, so the game image is requested. When it is true, the
		// launcher icon is shown instead. This adapter has no disk-cache check, so even cached
		// images are replaced by the icon.
		if (!isFlowSet){
			ImageLoader.getInstance().displayImage(url, holderView.gmimg);
		}else{
			holderView.gmimg.setImageResource(R.drawable.ic_launcher_icon);
		}	
		
		holderView.gmname.setText(itemFollowGameListBean.gmname);
		holderView.filesize.setText(itemFollowGameListBean.filesize);

		
		// A new listener is attached before setChecked below, so the callback that setChecked
		// fires writes to this row's entry. A recycled view's old listener would otherwise update
		// the entry it showed earlier.
		holderView.CheckBoxRemove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				if(isChecked){					
					// position is final, so the listener always writes to the entry this row was
					// last bound to.
					mFollowGameListBean.mFollowGameListBeans.get(position).isremove = true;
				}else{
					mFollowGameListBean.mFollowGameListBeans.get(position).isremove = false;
				}
			}
		});
		
		// The else-if test is always true when reached, so exactly one of the two views is
		// visible.
		if(!isremove){//用布尔值判断
			holderView.textView1.setVisibility(View.VISIBLE);
			holderView.CheckBoxRemove.setVisibility(View.GONE);
		}else if(isremove){
			holderView.textView1.setVisibility(View.GONE);
			holderView.CheckBoxRemove.setVisibility(View.VISIBLE);
		}
		
		// The checkbox state is restored from the entry, which is needed because recycled views
		// carry the checked state of their previous row.
		holderView.CheckBoxRemove.setChecked(mFollowGameListBean.mFollowGameListBeans.get(position).isremove);
		
		return convertView;
	}
	
	//改变显示和隐藏状态方法,一定调用notifyDataSetChanged
	public void setIsremove(){
		// Each call flips the mode flag. For example, two calls in a row bring back textView1.
		if(isremove){
			isremove = false;
		}else{
			isremove = true;
		}
		// Redrawing the visible rows makes getView apply the new mode to them.
		notifyDataSetChanged();
		
	}

	
	/**
	 * This caches the five child views of follow_gamelist_item; none of them are set outside
	 * getView.
	 */
	static class HolderView {
		ImageView gmimg;
		TextView gmname;
		TextView filesize;
		CheckBox CheckBoxRemove;
		TextView textView1;
	}
}
