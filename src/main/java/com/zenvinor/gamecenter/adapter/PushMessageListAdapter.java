/*
 * Feeds a list view with push-message rows, one per element of the list held in the bean passed to
 * the constructor, each showing a picture, a title and a time. getView inflates the row layout
 * only when no recycled view is offered and keeps the child views in a holder stored as the view's
 * tag. A picture already in the image loader's disc cache is always shown; any other picture is
 * loaded only while the boolean preference flow_set_key is false or unset, otherwise the launcher
 * icon is shown.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.PushBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PushMessageListAdapter extends BaseAdapter {
	/**
	 * Its mPushBeans list is read afresh on every call and never copied, so the row count and
	 * contents follow that list at the moment the view asks.
	 */
	private PushBean mPushBean;
	private Context mContext;
	private LayoutInflater mInflater;

	private ImageLoader imageLoader;

	public PushMessageListAdapter(PushBean pushBean, Context context) {
		mPushBean = pushBean;
		mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mPushBean.mPushBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushBean.mPushBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushBean item = mPushBean.mPushBeans.get(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.push_massage_item, null);
			holderView.titlepic = ((ImageView) convertView.findViewById(R.id.titlepic));
			holderView.title = ((TextView) convertView.findViewById(R.id.title));
			holderView.newstime = ((TextView) convertView.findViewById(R.id.newstime));
			convertView.setTag(holderView);
		} else {
			// The tag is cast straight to HolderView, so a recycled view must have been inflated
			// by this adapter.
			holderView = (HolderView) convertView.getTag();
		}

		// The cache check comes first: when the picture address is non-null and the disc cache
		// file for it exists, the picture is displayed even if flow_set_key is true.
		if (mPushBean.mPushBeans.get(position).titlepic != null
				&& imageLoader.getDiscCache().get(
						mPushBean.mPushBeans.get(position).titlepic).exists()) {
			imageLoader.displayImage(
					mPushBean.mPushBeans.get(position).titlepic,
					holderView.titlepic);
		} else {
			if (!BusinessUtils
					.getSharedPreference(mContext)
					.getBoolean("flow_set_key", false)) {
				imageLoader.displayImage(
						mPushBean.mPushBeans.get(position).titlepic,
						holderView.titlepic);
			} else {
				holderView.titlepic
						.setImageResource(R.drawable.ic_launcher_icon);
			}
		}
		holderView.title.setText(mPushBean.mPushBeans.get(position).title);
		holderView.newstime.setText(mPushBean.mPushBeans.get(position).newstime);

		return convertView;
	}

	static class HolderView {
		ImageView titlepic;
		TextView title, elseurl, newstime;
	}
}
