/*
 * Shows a strip of detail images from a list of URL strings, one ImageView per entry. The recycled
 * row's tag holds the ImageView itself rather than a holder object. An image is requested only
 * when the disk cache lookup for its URL is non-null and "flow_set_key" is false. If
 * "flow_set_key" is true, a default picture is shown. Every image forwards clicks to the Context,
 * which must implement View.OnClickListener or the cast throws.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.FadeInImageLoading;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AppDetailGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> imArrayList;
	private FadeInImageLoading fadeInImageLoading = new FadeInImageLoading();

	public AppDetailGalleryAdapter(ArrayList<String> imArrayList,
			Context context) {
		this.imArrayList = imArrayList;
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return imArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return imArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgAppIcon = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_detial1_item, null);
			imgAppIcon = (ImageView) convertView
					.findViewById(R.id.imgDetailAppIcon);
			// The row tag is the ImageView, so reuse needs only a cast of getTag.
			convertView.setTag(imgAppIcon);
		} else {
			imgAppIcon = (ImageView) convertView.getTag();
		}
		if (ImageLoader.getInstance().getDiscCache()
				.get(imArrayList.get(position)) != null) {
			//一直有网络,有缓存时
			if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
					"flow_set_key", false)) { 
				// Caches in memory and on disk, shows the banner for an empty URL, and uses the
				// default detail picture both while loading and on failure.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.showImageForEmptyUri(R.drawable.banner)
						.showImageOnFail(R.drawable.app_detail_default_180_200)
						.showStubImage(R.drawable.app_detail_default_180_200)
						.build();
				ImageLoader.getInstance().displayImage(
						imArrayList.get(position), imgAppIcon, options,
						fadeInImageLoading);
			} else {
				imgAppIcon
						.setImageResource(R.drawable.app_detail_default_180_200);
			}

		}
		// The ImageView's own tag, distinct from the row tag, now carries the position so the
		// shared click listener knows which image was tapped.
		imgAppIcon.setTag(position);
		imgAppIcon.setOnClickListener((View.OnClickListener) mContext);
		return convertView;
	}
}
