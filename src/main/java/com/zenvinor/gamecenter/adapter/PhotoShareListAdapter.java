/*
 * Shows a list of photo-share posts held in the nested mPhotoShareBeans list of one
 * PhotoShareBean, with each row showing avatar, nickname, date, text and photo. Rows are reused
 * through a HolderView tag. The avatar and photo load from the image loader's disc cache when
 * already there. Otherwise the "flow_set_key" shared preference picks between a network load and a
 * bundled placeholder.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.PhotoShareBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoShareListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader;
	private LayoutInflater mInflater;

	/**
	 * A container bean; each row's data is an entry of its mPhotoShareBeans list.
	 */
	private PhotoShareBean mPhotoShareBean;

	public PhotoShareListAdapter(PhotoShareBean mPhotoShareBean,
			Context mContext) {
		this.mPhotoShareBean = mPhotoShareBean;
		this.mContext = mContext;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The row count is the size of the nested list; if that list is null, this throws
		// NullPointerException.
		return this.mPhotoShareBean.mPhotoShareBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mPhotoShareBean.mPhotoShareBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		PhotoShareBean itemPhotoShareBean = this.mPhotoShareBean.mPhotoShareBeans
				.get(position);
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.photo_share_item, null);
			holderView.userPic = (ImageView) convertView
					.findViewById(R.id.user_pic);
			holderView.userName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holderView.shareDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			holderView.shareContent = (TextView) convertView
					.findViewById(R.id.tv_share_content);
			holderView.sharePhoto = (ImageView) convertView
					.findViewById(R.id.imageview_share_photo);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// A cached avatar is shown directly. If it is not cached and the preference is false, the
		// default, displayImage loads it. If the preference is true, the launcher icon is set with
		// no network load.
		if (itemPhotoShareBean.userPic != null
				&& imageLoader.getDiscCache().get(itemPhotoShareBean.userPic).exists()) {
			imageLoader.displayImage(itemPhotoShareBean.userPic,
					holderView.userPic);
		} else {
			boolean isNoWifiDownload = BusinessUtils
					.getSharedPreference(mContext).getBoolean(
							"flow_set_key", false);
			if (!isNoWifiDownload) {
				imageLoader.displayImage(itemPhotoShareBean.userPic,
						holderView.userPic);
			} else {
				holderView.userPic.setImageResource(R.drawable.ic_launcher_icon);
			}
		}
		holderView.userName.setText(itemPhotoShareBean.nickName);
		holderView.shareDate.setText(itemPhotoShareBean.shareDate);
		holderView.shareContent.setText(itemPhotoShareBean.shareContent);
		// The photo follows the same cache-then-preference rule, but a network load passes options
		// that cache in memory and on disc. The same placeholder appears for an empty URL, on
		// failure and while loading. The cached path uses the loader's default options.
		if (itemPhotoShareBean.sharePhoto != null
				&& imageLoader.getDiscCache().get(
						itemPhotoShareBean.sharePhoto).exists()) {
			imageLoader.displayImage(itemPhotoShareBean.sharePhoto,
					holderView.sharePhoto);
		} else {
			String photoUrl = itemPhotoShareBean.sharePhoto;
			boolean isNoWifiDownload = BusinessUtils
					.getSharedPreference(mContext).getBoolean(
							"flow_set_key", false);
			if (!isNoWifiDownload) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.showImageForEmptyUri(R.drawable.photoshare_pic_a)
						.showImageOnFail(R.drawable.photoshare_pic_a)
						.showStubImage(R.drawable.photoshare_pic_a).build();
				imageLoader.displayImage(photoUrl, holderView.sharePhoto, options);
			} else {
				holderView.sharePhoto
						.setImageResource(R.drawable.photoshare_pic_a);
			}
		}
		return convertView;
	}

	static class HolderView {
		TextView shareContent;
		TextView shareDate;
		ImageView sharePhoto;
		TextView userName;
		ImageView userPic;
	}
}
