/*
 * Binds friend activity entries to rows with an avatar, a nickname, a time and an action line
 * built from the entry's type and name. Avatars load through the shared ImageLoader with one
 * FadeInImageLoading instance, or show the launcher icon when the flow_set_key preference is true.
 * Each avatar gets the BbsActivity as its click listener and the row position as its tag. The
 * activity therefore handles every avatar tap and can read the tag to find the row.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.BbsActivity;
import com.zenvinor.gamecenter.bean.FriendDynamicListBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.FadeInImageLoading;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendDynamicAdapter extends BaseAdapter {
	
	private FriendDynamicListBean mListBean;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Click listener for every avatar; the clicked view's tag carries the row position set in
	 * getView.
	 */
	private BbsActivity mFragment;
	
	/**
	 * One instance shared by all rows and passed to every displayImage call.
	 */
	private FadeInImageLoading fadeInImageLoading = new FadeInImageLoading();

	public FriendDynamicAdapter(
			FriendDynamicListBean listBean,
			BbsActivity fragment,
			Context context
			) {
		this.mListBean = listBean;
		this.mContext = context;
		this.mFragment = fragment;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return this.mListBean.mFriendDynamicListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mListBean.mFriendDynamicListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		HolderView holderView = null;
		final FriendDynamicListBean bean = this.mListBean.mFriendDynamicListBeans.get(position);
		if (convertView == null) {
			holderView = new HolderView();
			convertView = this.mInflater.inflate(R.layout.friend_dynamic_item,
					null);
			holderView.userPic = (ImageView) convertView
					.findViewById(R.id.userPic);
			holderView.action = (TextView) convertView
					.findViewById(R.id.tv_action);
			holderView.userNickname = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);
			holderView.time = (TextView) convertView
					.findViewById(R.id.tv_time);
			// The holder kept in the tag lets a recycled row skip the findViewById lookups on
			// later binds.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		

		String icon = bean.userpic;

		// The preference is read on each bind, so a change applies to rows bound after it without
		// a new adapter.
		if (!BusinessUtils.getSharedPreference(mContext).getBoolean("flow_set_key", false)) {
			ImageLoader.getInstance().displayImage(icon, holderView.userPic, fadeInImageLoading);
		}else{
			holderView.userPic.setImageResource(R.drawable.ic_launcher_icon);
		}
		holderView.userNickname.setText(bean.nickname);
		holderView.time.setText(bean.time);
		// Only "game" and "action" have a text. Any other dttype clears the text the recycled
		// view last showed.
		if("game".equals(bean.dttype)){
			holderView.action.setText(mContext.getString(R.string.friend_dynamic_game, bean.dtname));
		}else if("action".equals(bean.dttype)){
			holderView.action.setText(mContext.getString(R.string.friend_dynamic_action, bean.dtname));
		}else{
			holderView.action.setText("");
		}
		
		holderView.userPic.setOnClickListener(mFragment);
		// The tag is set on every bind, so a recycled avatar reports its current row, not the one
		// it was created for. It is an Integer; for example, the fifth row carries 4.
		holderView.userPic.setTag(position);
		return convertView;
	}
	
	static class HolderView {

		ImageView userPic;
		TextView action;
		TextView userNickname;
		Button btn_ceremony;
		TextView time;
	}
}
