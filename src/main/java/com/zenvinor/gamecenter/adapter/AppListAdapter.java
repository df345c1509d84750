/*
 * Shows downloadable apps from a List of AppBean. Each row shows an icon, a name, a rating, a
 * click count and a download control. The text and visibility of that control follow the app's
 * state. The download area of every row carries its position as a tag and sends clicks to the
 * listener passed in. The icon is shown from the disk cache when present; otherwise the
 * "flow_set_key" preference decides between loading it and keeping the launcher icon. The
 * isRefresh flag is only stored and returned through its getter and setter.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.FadeInImageLoading;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *  下载列表
 *
 */
public class AppListAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppBean> appBeans;
	private ImageLoader imageLoader;
	private View.OnClickListener onBtnDownloadClick;
	private boolean isRefresh=false;
	private FadeInImageLoading fadeInImageLoading = new FadeInImageLoading();
	/**
	 * The list is kept by reference; a null list gives zero rows.
	 */
	public AppListAdapter(Context context,List<AppBean> list, View.OnClickListener onBtnDownloadClick){
		appBeans=list;
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		this.onBtnDownloadClick = onBtnDownloadClick;
	}
	
	@Override
	public int getCount() {
		return appBeans==null?0:appBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return appBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		AppBean app=appBeans.get(position);
		
		if(convertView == null) {
			// Inflates with no parent; child views are then looked up once and cached in a
			// HolderView tag.
			convertView = View.inflate(mContext,
					R.layout.home_list_item, null);
			holderView = new HolderView();
			holderView.relDownlod = (RelativeLayout) convertView
					.findViewById(R.id.relDownlod);
			holderView.imgAppIcon = (ImageView) convertView
					.findViewById(R.id.imgAppIcon);
			holderView.txtAppName = (TextView) convertView
					.findViewById(R.id.txtAppName);
			holderView.productRatingBar = (RatingBar) convertView
					.findViewById(R.id.productRatingBar);
			
			holderView.btnDownLoad = (TextView) convertView
					.findViewById(R.id.btnDownLoad);
			holderView.txtAppSize = (TextView) convertView
					.findViewById(R.id.txtAppSize);
			holderView.txtDownloading = (TextView) convertView
					.findViewById(R.id.txtDownloading);
			holderView.relDowningRoot = (RelativeLayout) convertView
					.findViewById(R.id.relDowningRoot);
			holderView.txDownloads = (TextView) convertView.findViewById(R.id.txDownloads);
			holderView.imgAppIcon.setTag(app.getFlashurl());
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Resetting to the placeholder first means a recycled row does not keep the previous app's
		// icon while a new one loads.
		holderView.imgAppIcon.setImageResource(R.drawable.ic_launcher_icon);	
		// Gives the progress text a position-based tag, e.g. "p3" for row 3.
		holderView.txtDownloading.setTag("p" + position);
		String icon=app.getIcon();
		String appName=app.title;
		String app_size=app.filesize;
		
		 // A cached icon is always shown; an uncached one is fetched only when "flow_set_key" is
		 // false, else the placeholder stays.
		 if (icon!=null&&imageLoader.getDiscCache().get(icon).exists()) { //一直有网络,有缓存时
			imageLoader.displayImage(icon, holderView.imgAppIcon,fadeInImageLoading);
		} else {
			if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
					"flow_set_key", false)) {
				imageLoader.displayImage(icon, holderView.imgAppIcon,fadeInImageLoading);
			} else {
				holderView.imgAppIcon
						.setImageResource(R.drawable.ic_launcher_icon);
			}
		} 

		
		
		
		holderView.txtAppName.setText(appName);
		holderView.productRatingBar.setRating(app.star);
		// Appends the times label to the click count, e.g. 120 followed by the label.
		holderView.txDownloads.setText(new StringBuilder().append(app.onclick).append(mContext.getString(R.string.txt_times)));
		// The position tag tells the shared download listener which AppBean was tapped.
		holderView.relDownlod.setTag(position);
		holderView.relDownlod.setOnClickListener(onBtnDownloadClick);
		// Every case sets the visibility of all four download views, because a recycled row may
		// carry the layout of another state.
		switch (app.getApp_state()) {
		// Waiting, completed, paused and installed show the button with a state label and keep the
		// size text invisible but still taking up space.
		case AppBean.STATE_WAITING:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.INVISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.btnDownLoad
					.setText(R.string.downlaod_button_message_wait);
			break;
		// Only the percentage is visible while downloading, e.g. 42 gives "42%".
		case AppBean.STATE_DOWNLOADING:
			holderView.btnDownLoad.setVisibility(View.INVISIBLE);
			holderView.relDowningRoot.setVisibility(View.GONE);
			holderView.txtAppSize.setVisibility(View.INVISIBLE);
			holderView.btnDownLoad.setVisibility(View.GONE);
			holderView.txtDownloading.setVisibility(View.VISIBLE);
			holderView.txtDownloading.setText(new StringBuilder().append(app.getCurrentPrecent()).append("%"));
			break;

		case AppBean.STATE_DOWNLOAD_COMPLET:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.INVISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.btnDownLoad.setText(R.string.downlaod_button_message_install);
			break;
		case AppBean.STATE_PAUSE:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.INVISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.btnDownLoad
					.setText(R.string.download_button_message_contiue);
			break;
		case AppBean.STATE_INSTALLED:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.INVISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.btnDownLoad.setText(R.string.download_button_message_open);
			break;
		// Normal, bad URL, purchasable and update states show the file size next to the button.
		case AppBean.STATE_NOMAL:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.VISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			holderView.btnDownLoad
					.setText(R.string.download_button_message_dowload);
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.txtAppSize.setText(app_size);
			break;
		case AppBean.STATE_ERROR_URL:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.VISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			holderView.btnDownLoad
					.setText(R.string.download_button_message_try);
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.txtAppSize.setText(app_size);
			break;
		case AppBean.STATE_BUY:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.VISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			// The button shows the price followed by the coins label, e.g. 5 then the label.
			holderView.btnDownLoad
					.setText(new StringBuilder().append(app.price).append(mContext.getString(R.string.coins)));
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.txtAppSize.setText(app_size);
			break;
		case AppBean.STATE_UPDTAE:
			holderView.relDowningRoot.setVisibility(View.VISIBLE);
			holderView.txtAppSize.setVisibility(View.VISIBLE);
			holderView.btnDownLoad.setVisibility(View.VISIBLE);
			holderView.btnDownLoad
					.setText(R.string.download_button_message_update);
			holderView.txtDownloading.setVisibility(View.GONE);
			holderView.txtAppSize.setText(app_size);
			break;
		// An unlisted state changes nothing, so the row keeps whatever visibility and text it had.
		default:
			break;
		}

		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row.
	 */
	static class HolderView {
		ImageView imgAppIcon;
		RatingBar productRatingBar;
		TextView btnDownLoad;
		TextView txtDownloading;
		RelativeLayout relDowningRoot;
		RelativeLayout relDownlod;
		TextView txtAppName, txtAppSize,txDownloads;
	}


	public boolean isRefresh() {
		return isRefresh;
	}


	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	
	
}
