/*
 * Feeds ad banners to a ViewPager, building one full-size ImageView per page and removing it when
 * the pager drops the page. Each banner loads its picture with memory and disc caching and a
 * banner placeholder. When the no_download_image preference is true, only the placeholder is
 * shown. A tap logs an analytics event and then opens either the game detail screen or the ad's
 * URL.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter.DetailActivity;
import com.zenvinor.gamecenter.bean.AdBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * A banner pager that seems endless. It reports Integer.MAX_VALUE pages (none without ads) and
 * maps each page onto the ad list by modulo.
 */
public class HomeTopicPicAdapter extends PagerAdapter {
	
	private Context mContext;
	/**
	 * Read live on every call. getCount returns 0 while it is empty, which keeps instantiateItem
	 * from dividing by zero.
	 */
	private ArrayList<AdBean> mAdBean;

	public HomeTopicPicAdapter(ArrayList<AdBean> mAdBean,Context mContext) {
		this.mAdBean = mAdBean;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// This is not the number of ads; the real count is mAdBean.size(), applied in
		// instantiateItem. Without ads there is no page.
		return mAdBean.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int page) {
		// Maps the virtual page onto a real ad. For example, page 7 with 3 ads shows ad 1.
		final int position=page%this.mAdBean.size();
		ImageView imageView = new ImageView(this.mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		if (!BusinessUtils.getSharedPreference(mContext).getBoolean("no_download_image", false)) {

			// The same banner drawable stands for a missing URL, a failed load and the image shown
			// while loading.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.showImageForEmptyUri(R.drawable.banner)
					.showImageOnFail(R.drawable.banner)
					.showStubImage(R.drawable.banner)
					.build();
					
			ImageLoader.getInstance().displayImage(
					mAdBean.get(position).titlepic, imageView, options);
		} else {
			imageView.setImageResource(R.drawable.banner);
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdBean != null) {

					// The event label is a fixed prefix followed by the ad's interface_name.
					MobclickAgent.onEvent(BaseApplication.mContext, "Ad_id",
							"广告点击" + mAdBean.get(position).interface_name);

					Intent mIntent = new Intent();
					// A nonzero gameid opens DetailActivity with the id as a string extra. A zero
					// gameid instead opens titleurl in whatever app handles ACTION_VIEW for it.
					if (mAdBean.get(position).gameid != 0) {
						mIntent.putExtra("app_id",String.valueOf(mAdBean.get(position).gameid));

						mIntent.setClass(BaseApplication.mContext, DetailActivity.class);

					} else {

						mIntent.setAction(Intent.ACTION_VIEW); 
						mIntent.setData(Uri.parse(mAdBean.get(position).titleurl));
					}
					
					// startActivity throws when no app can open the intent, for example an
					// unhandled URL. The catch logs the error, so the tap does nothing instead of
					// crashing.
					try {
						mContext.startActivity(mIntent); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem; each page view is built fresh, not reused.
		container.removeView((View) object);
	}
}
