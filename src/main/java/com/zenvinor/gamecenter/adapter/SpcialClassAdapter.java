/*
 * Binds special-topic entries to rows holding an image and a name, drawing from the list inside
 * the bean given at construction. Images go through the shared image loader with options that
 * cache in memory and on disc and show the banner drawable while loading, on failure or for an
 * empty address, and a FadeInImageLoading instance is passed as the loading listener. An image
 * already in the disc cache is always shown; any other image is fetched only while flow_set_key is
 * false or unset, and the banner drawable is set otherwise.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.SpecialBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.FadeInImageLoading;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SpcialClassAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private SpecialBean mSpecialBean;

	private ImageLoader imageLoader;

	/**
	 * A single listener instance is shared by every row this adapter binds.
	 */
	private FadeInImageLoading fadeInImageLoading = new FadeInImageLoading();

	public SpcialClassAdapter(SpecialBean specialBean, Context context) {
		mSpecialBean = specialBean;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mSpecialBean.mSpecialBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mSpecialBean.mSpecialBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SpecialBean item = mSpecialBean.mSpecialBeans.get(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.special_activty_item, null);

			holderView.ztimg = ((ImageView) convertView.findViewById(R.id.imgAppIcon));
			holderView.ztname = ((TextView) convertView.findViewById(R.id.ztname));
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Built anew on every bind, although none of its settings depend on the position.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.banner)
				.showImageOnFail(R.drawable.banner)
				.showStubImage(R.drawable.banner)
				.build();

		// The cache check comes first: a non-null address whose disc cache file exists is
		// displayed regardless of the preference.
		if (mSpecialBean.mSpecialBeans.get(position).ztimg != null && imageLoader.getDiscCache().get(mSpecialBean.mSpecialBeans.get(position).ztimg).exists()) {
			imageLoader.displayImage(
					mSpecialBean.mSpecialBeans.get(position).ztimg,
					holderView.ztimg, options, fadeInImageLoading);
		} else {
			String icon = item.ztimg;
			if (!BusinessUtils.getSharedPreference(mContext).getBoolean("flow_set_key", false)) {
				imageLoader.displayImage(mSpecialBean.mSpecialBeans.get(position).ztimg, holderView.ztimg, options, fadeInImageLoading);
			} else {
				// The fallback here is the banner rather than the launcher icon, matching the
				// options' placeholder.
				holderView.ztimg.setImageResource(R.drawable.banner);
			}
		}

		holderView.ztname.setText(mSpecialBean.mSpecialBeans.get(position).ztname);
		return convertView;
	}

	static class HolderView {
		ImageView ztimg;
		TextView ztname, ztid;
	}
}
