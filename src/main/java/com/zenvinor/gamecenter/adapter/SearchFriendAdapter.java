/*
 * Binds friend search results to list rows, one per element of the list inside the bean given to
 * the constructor. getView inflates the search_friend_item layout only when no recycled view is
 * offered, keeps its child views in a holder stored as the view's tag, then fills in the avatar,
 * nickname and user name. The avatar is fetched through the shared image loader only while the
 * boolean preference flow_set_key is false or unset; otherwise the launcher icon is set.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.SearchFriendListBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchFriendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private SearchFriendListBean mListBean;
	private boolean isremove;

	static class HolderView {
		ImageView userPic;
		TextView userName, userNickname, textView1;
	}

	public SearchFriendAdapter(SearchFriendListBean listBean, Context context) {
		mListBean = listBean;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListBean.mSearchFriendListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBean.mSearchFriendListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id names a slot, not a particular friend.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchFriendListBean item = mListBean.mSearchFriendListBeans.get(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.search_friend_item, null);
			holderView.userPic = ((ImageView) convertView
					.findViewById(R.id.imageView_user_head));
			holderView.userName = ((TextView) convertView
					.findViewById(R.id.tv_user_name));
			holderView.userNickname = ((TextView) convertView
					.findViewById(R.id.tv_user_nickname));
			holderView.textView1 = ((TextView) convertView
					.findViewById(R.id.textView1));
			convertView.setTag(holderView);
		} else {
			// The tag is cast straight to HolderView, so a recycled view must have come from this
			// adapter.
			holderView = (HolderView) convertView.getTag();
		}
		String icon = item.userpic;
		// The preference is read on every bind, so a change takes effect for rows bound afterwards
		// without rebuilding the adapter.
		if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
				"flow_set_key", false)) {
			ImageLoader.getInstance().displayImage(icon, holderView.userPic);
		} else {
			holderView.userPic.setImageResource(R.drawable.ic_launcher_icon);
		}
		holderView.userNickname.setText(item.nickname);
		holderView.userName.setText(item.username);
		return convertView;
	}
}
