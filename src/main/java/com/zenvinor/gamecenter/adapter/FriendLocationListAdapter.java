/*
 * Binds nearby friends to rows that show an avatar, the friend's name and a distance line. The
 * distance is formatted into the distance_between string resource. Avatars load through the shared
 * ImageLoader unless the flow_set_key preference is true, in which case the launcher icon is
 * shown.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.FriendLocationListBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendLocationListAdapter extends BaseAdapter {
	
	private FriendLocationListBean mListBean;
	private Context mContext;
	private LayoutInflater mInflater;

	public FriendLocationListAdapter(
			FriendLocationListBean listBean,
			Context context
			) {
		this.mListBean = listBean;
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.mListBean.mFriendLocationListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mListBean.mFriendLocationListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		HolderView holderView = null;
		final FriendLocationListBean bean = this.mListBean.mFriendLocationListBeans.get(position);
		if (convertView == null) {
			holderView = new HolderView();
			convertView = this.mInflater.inflate(R.layout.friend_location_item,
					null);
			holderView.userPic = (ImageView) convertView
					.findViewById(R.id.imageView_user_head);
			holderView.userLocation = (TextView) convertView
					.findViewById(R.id.tv_user_location);
			holderView.userNickname = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		

		String icon = bean.userpic;

		// The preference is read on each bind, so a change applies to rows bound after it without
		// a new adapter.
		if (!BusinessUtils.getSharedPreference(mContext).getBoolean("flow_set_key", false)) {
			ImageLoader.getInstance().displayImage(icon, holderView.userPic);
		}else{
			holderView.userPic.setImageResource(R.drawable.ic_launcher_icon);
		}
		holderView.userNickname.setText(bean.fname);
		// getString formats bean.distance into the resource's placeholder, so the row text follows
		// that resource's format.
		holderView.userLocation.setText(mContext.getString(R.string.distance_between, bean.distance));
		
		// The avatar's tag holds the Integer row position; no click listener is set on it here.
		holderView.userPic.setTag(position);
		return convertView;
	}
	
	static class HolderView {

		ImageView userPic;
		TextView userNickname;
		TextView userLocation;
	}
}
