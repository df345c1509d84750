/*
 * Binds search results matched against the phone's contacts to list rows, using the same row
 * layout and holder-in-tag recycling as the plain friend search. Besides the result list, it keeps
 * a map from phone number to name, given at construction, which getView consults to label each row
 * with the contact's stored name. Avatars follow the flow_set_key preference: they are loaded
 * through the shared image loader when it is false or unset, and the launcher icon is shown
 * otherwise.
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

import java.util.HashMap;

public class SearchPhoneFriendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private SearchFriendListBean mListBean;
	/**
	 * Keyed by phone number and looked up with each item's phone field, so a key must match that
	 * field's exact text.
	 */
	private HashMap<String, String> mPhoneBook;
	private boolean isremove;

	static class HolderView {
		ImageView userPic;
		TextView userName, userNickname, textView1;
	}

	public SearchPhoneFriendAdapter(SearchFriendListBean listBean,
			HashMap<String, String> phoneBook, Context context) {
		mListBean = listBean;
		mPhoneBook = phoneBook;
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
			holderView = (HolderView) convertView.getTag();
		}
		String icon = item.userpic;
		if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
				"flow_set_key", false)) {
			ImageLoader.getInstance().displayImage(icon, holderView.userPic);
		} else {
			holderView.userPic.setImageResource(R.drawable.ic_launcher_icon);
		}
		// Shows the contact name followed by the number in brackets: an entry mapping 5551234 to
		// Home gives Home(5551234), while a number absent from the map gives null(5551234),
		// because HashMap.get returns null and string concatenation prints it.
		holderView.userNickname.setText(mPhoneBook.get(item.phone) + "("
				+ item.phone + ")");
		// Here the nickname goes into the user-name view, and the number-labelled text goes into
		// the nickname view.
		holderView.userName.setText(item.nickname);
		return convertView;
	}
}
