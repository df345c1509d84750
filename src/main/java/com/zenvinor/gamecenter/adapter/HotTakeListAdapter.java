/*
 * Binds hot items to rows with an image, a title, an intro and a time. The image is chosen in
 * three steps. A URL whose file is already in the ImageLoader disc cache is shown at once.
 * Otherwise it loads only while the flow_set_key preference is false, and when that is true the
 * launcher icon is shown.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.HotTakeBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotTakeListAdapter extends BaseAdapter {
	
	private HotTakeBean mHotTakeBean;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The ImageLoader singleton, kept so getView can reach both its disc cache and displayImage.
	 */
	private ImageLoader imageLoader;

	public HotTakeListAdapter(
			HotTakeBean mHotTakeBean, Context mContext) {
		this.mHotTakeBean = mHotTakeBean;
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return this.mHotTakeBean.mHotTakeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mHotTakeBean.mHotTakeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = this.mInflater.inflate(
					R.layout.action_activty_item, null);
			holderView.htimg = (ImageView) convertView
					.findViewById(R.id.imgAppIcon);
			holderView.title = (TextView) convertView.findViewById(R.id.action_name);
			holderView.intro = (TextView) convertView.findViewById(R.id.action_num);
			holderView.time = (TextView) convertView
					.findViewById(R.id.action_time);
			// The holder kept in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// A null URL skips the disc-cache lookup and falls through to the same preference check as
		// a cache miss.
		if (mHotTakeBean.mHotTakeBeans.get(position).htimg!=null) {
			// When the disc cache holds the file for the URL, the image is displayed even if
			// "flow_set_key" is true.
			if (imageLoader.getDiscCache().get(mHotTakeBean.mHotTakeBeans.get(position).htimg).exists()) {
				imageLoader.displayImage(mHotTakeBean.mHotTakeBeans.get(position).htimg, holderView.htimg);
			}else{
				if (!BusinessUtils.getSharedPreference(mContext).getBoolean("flow_set_key", false)) {
					imageLoader.displayImage(mHotTakeBean.mHotTakeBeans.get(position).htimg, holderView.htimg);
				}else{
					holderView.htimg.setImageResource(R.drawable.ic_launcher_icon);
				}
			}
		}else {
			// With the preference false, displayImage is still called with the null URL, and the
			// library's empty-URI handling decides what the row shows.
			if (!BusinessUtils.getSharedPreference(mContext).getBoolean("flow_set_key", false)) {
				imageLoader.displayImage(mHotTakeBean.mHotTakeBeans.get(position).htimg, holderView.htimg);
			}else{
				// The icon is set explicitly, so a recycled row does not keep the previous row's
				// picture when nothing loads.
				holderView.htimg.setImageResource(R.drawable.ic_launcher_icon);
			}
		}

		// The text fields are set on every bind, overwriting what the recycled view showed.
		holderView.title.setText(mHotTakeBean.mHotTakeBeans.get(position).title);
		holderView.intro.setText(mHotTakeBean.mHotTakeBeans.get(position).intro);
		holderView.time.setText(mHotTakeBean.mHotTakeBeans.get(position).time);
		return convertView;
	}

	static class HolderView {
		ImageView htimg;
		TextView title;
		TextView intro;
		TextView time;
	}
}
