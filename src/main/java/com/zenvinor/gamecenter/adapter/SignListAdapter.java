/*
 * Shows sign records as list rows with a date and a line built from the user's name, one row per
 * entry in the bean's mSignListBeans list. Rows use holder-in-tag recycling, so only the two text
 * views are refilled on each bind.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.SignListBean;
import com.zenvinor.gamecenter_cn.R;

public class SignListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private SignListBean mSignListBean;

	public SignListAdapter(SignListBean signListBean, Context context) {
		mSignListBean = signListBean;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mSignListBean.mSignListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mSignListBean.mSignListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and follow the slot, not the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SignListBean item = mSignListBean.mSignListBeans.get(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.stamp_item, null);

			holderView.tv_date = ((TextView) convertView
					.findViewById(R.id.tv_date));
			holderView.tv_user_comment = ((TextView) convertView
					.findViewById(R.id.tv_user_comment));
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_date.setText(item.date);
		// The user name and the sign_record string are joined with no separator, so any spacing
		// must come from the resource text.
		holderView.tv_user_comment.setText(mSignListBean.mSignListBeans
				.get(position).username
				+ mContext.getString(R.string.sign_record));
		return convertView;
	}

	static class HolderView {
		TextView tv_date, tv_user_comment;
	}
}
