/*
 * Loads an article image into an ImageView according to the network type and a mobile-data
 * setting, and makes a tap open a full-size viewer. The view's tag records whether the real image
 * has been requested. On Wi-Fi, or on mobile data with the net3G flag off, it loads at once, and
 * with no network it shows the placeholder; in these cases a tap opens the viewer. On mobile data
 * with the flag on it shows the placeholder, the first tap loads the image and later taps open the
 * viewer.
 */
package com.zenvinor.gamecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zenvinor.gamecenter.ViewBigPicActivity;
import com.zenvinor.gamecenter.info.AppConstant;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class ImgGetter implements DiebaoHtmlParser.ImageGetter {
	/**
	 * One placeholder serves as stub, empty-URI and failure image; results are cached in memory
	 * and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true).showImageForEmptyUri(R.drawable.default_article_detail)
			.showImageOnFail(R.drawable.default_article_detail).showStubImage(R.drawable.default_article_detail)
			.build();

	/**
	 * Read by click listeners at tap time, so they see the type from the latest setImageView call
	 * on this instance.
	 */
	int netWorkType;

	@Override
	public void setImageView(final ImageView sImageView, final String source, final Context context) {

		netWorkType = NetworkUtils.getNetworkState(context);

		if (netWorkType == NetworkUtils.TYPE_WIFI) {

			ImageLoader.getInstance().displayImage(source, sImageView, options);
			sImageView.setTag(true);

		} else if (netWorkType == NetworkUtils.TYPE_NO) {

			sImageView.setImageResource(R.drawable.default_article_detail);
			sImageView.setTag(false);

		} else if (AppConstant.net3G) {
			// 3g网络且需要设置开关为开,则默认显示一个图片
			sImageView.setImageResource(R.drawable.default_article_detail);
			sImageView.setTag(false);

		} else {
			ImageLoader.getInstance().displayImage(source, sImageView, options);
			sImageView.setTag(true);
		}

		sImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isshowBig = (Boolean) v.getTag();

				if (netWorkType == NetworkUtils.TYPE_WIFI || netWorkType == NetworkUtils.TYPE_NO
						|| AppConstant.net3G == false) {
					startActivity(sImageView, source, context);
				} else {
					// 未显示过的图片先加载，已显示则打开大图
					if (isshowBig == false) {
						ImageLoader.getInstance().displayImage(source, sImageView, options);
						v.setTag(true);

					} else {
						startActivity(sImageView, source, context);
					}
				}
			}

		});
	}

	private void startActivity(View view, String source, Context context) {
		Intent intent = new Intent(context, ViewBigPicActivity.class);
		intent.putExtra("picUrl", source);
		context.startActivity(intent);
	}
}
