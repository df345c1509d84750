/*
 * Shows a FollowFriendListBean's mFollowPeopleBeans entries with an avatar and name. It works like
 * the followed-games list: one adapter-wide flag, flipped by setIsremove, switches every row
 * between textView1 and a removal checkbox. Each checkbox records its state in its entry's
 * isremove field. Rows are recycled through a HolderView kept in the view tag.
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

import com.zenvinor.gamecenter.bean.FollowFriendListBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FollowPeopleAdapter extends BaseAdapter{

	
	private FollowFriendListBean mFollowPeopleBean;
	private LayoutInflater mInflater;
	private Context mContext;
	
	private boolean isremove;//改变CheckBoxRemove的显示和隐藏状态
	
	public FollowPeopleAdapter(FollowFriendListBean mFollowPeopleBean,Context context)
	{
		this.mFollowPeopleBean = mFollowPeopleBean;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mFollowPeopleBean.mFollowPeopleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mFollowPeopleBean.mFollowPeopleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// final lets the checkbox listener capture this entry object directly rather than look it
		// up by position.
		final FollowFriendListBean itemFollowPeopleBean = mFollowPeopleBean.mFollowPeopleBeans.get(position);//数据源获取实体类
		HolderView holderView;
		if(convertView == null)
		{
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.followed_friend_item, null);
			// userpic is bound to id imgAppIcon and fname to id ztname in followed_friend_item.
			holderView.userpic = (ImageView) convertView.findViewById(R.id.imgAppIcon);
			holderView.fname = (TextView) convertView.findViewById(R.id.ztname);
			holderView.CheckBoxRemove = (CheckBox) convertView.findViewById(R.id.CheckBoxRemove);
			holderView.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		String url = itemFollowPeopleBean.userpic;
		SharedPreferences	preference = BusinessUtils.getSharedPreference(mContext);
		boolean isFlowSet = preference.getBoolean("flow_set_key", false);
		// Unlike the category adapters, there is no disk-cache check here. A true preference shows
		// the launcher icon even when the avatar is cached.
		if (!isFlowSet){
			ImageLoader.getInstance().displayImage(url, holderView.userpic);
		}else{
			holderView.userpic.setImageResource(R.drawable.ic_launcher_icon);
		}
		
		holderView.fname.setText(itemFollowPeopleBean.fname);

		// The listener is replaced before setChecked, so the change event that setChecked fires
		// updates this entry and not the one a recycled view showed before.
		holderView.CheckBoxRemove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				if(isChecked){					
					itemFollowPeopleBean.isremove = true;
				}else{
					itemFollowPeopleBean.isremove = false;
				}
			}
		});
		
		// When the flag is false, the plain text shows; when it is true, the checkbox shows. The
		// two branches together always leave exactly one of the pair visible.
		if(!isremove){//用布尔值判断
			holderView.textView1.setVisibility(View.VISIBLE);
			holderView.CheckBoxRemove.setVisibility(View.GONE);
		}else if(isremove){
			holderView.textView1.setVisibility(View.GONE);
			holderView.CheckBoxRemove.setVisibility(View.VISIBLE);
		}
		
		// The saved per-entry state is pushed back into the checkbox, since a recycled checkbox
		// may still be checked from another row.
		holderView.CheckBoxRemove.setChecked(itemFollowPeopleBean.isremove);
		
		return convertView;
	}
	
	//改变显示和隐藏状态方法,一定调用notifyDataSetChanged
	public void setIsremove(){
		// The flag flips on each call, so the removal mode turns on and off alternately.
		if(isremove){
			isremove = false;
		}else{
			isremove = true;
		}
		// Without this the visible rows would keep their old mode until they were rebound.
		notifyDataSetChanged();
		
	}

	
	static class HolderView {
		ImageView userpic;
		TextView fname;
		CheckBox CheckBoxRemove;
		TextView textView1;
	}
}
