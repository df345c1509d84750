/*
 * Builds each row from two parallel lists read at the same index. The category name and image come
 * from the ClassSoftBean's mClassSoftBeans, and the app title, rating and file size come from the
 * AppInfoBean's appInfoBeans. getCount is sized by the category list, so the app list must hold at
 * least as many entries. Rows are recycled through a HolderView kept in the view tag. Image
 * loading follows the same disk-cache and "flow_set_key" rule as the other adapters.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.AppInfoBean;
import com.zenvinor.gamecenter.bean.ClassSoftBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassiftySoftAdapter extends BaseAdapter {

	private ClassSoftBean mClassSoftBean;
	private Context mContext;
	private LayoutInflater mInflater;
	private AppInfoBean mAppInfoBean;
	private ImageLoader imaLoader;

	/**
	 * Both beans are stored as given. Their nested lists are read again on every getView call, so
	 * changes to them show up after the next notifyDataSetChanged.
	 */
	public ClassiftySoftAdapter(ClassSoftBean mClassSoftBean, AppInfoBean mAppInfoBean, Context mContext) {
		this.mClassSoftBean = mClassSoftBean;
		this.mAppInfoBean = mAppInfoBean;
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imaLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mClassSoftBean.mClassSoftBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassSoftBean.mClassSoftBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 整体主干，建立HolderView避免不用的反复绑定
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This indexes appInfoBeans with a position that is bounded by the category list's size,
		// not its own.
		AppInfoBean itemAppInfoBean = mAppInfoBean.appInfoBeans.get(position);
		HolderView holderView;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.classifty_soft_item_activty, null);
			holderView.txtClassName = (TextView) convertView.findViewById(R.id.txtClassName);
			holderView.imgAppIcon = (ImageView) convertView.findViewById(R.id.imgAppIcon);
			holderView.txtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
			holderView.productRatingBar = (RatingBar) convertView.findViewById(R.id.productRatingBar);
			holderView.txtDownloadSize = (TextView) convertView.findViewById(R.id.txtDownloadSize);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		// The launcher icon stands in until the category image is set.
		holderView.imgAppIcon.setImageResource(R.drawable.ic_launcher_icon);
		// An image whose URL already has a disk-cache file is always displayed. Otherwise the
		// preference below decides between loading it and keeping the launcher icon.
		if(mClassSoftBean.mClassSoftBeans.get(position).classimg!= null && 
				imaLoader.getDiscCache().get(mClassSoftBean.mClassSoftBeans.get(position).classimg).exists()){
			imaLoader.displayImage(mClassSoftBean.mClassSoftBeans.get(position).classimg, holderView.imgAppIcon);
		}else{
			SharedPreferences	preference = BusinessUtils.getSharedPreference(mContext);
			// The default is false, so an unset preference means images load.
			boolean isFlowSet = preference.getBoolean("flow_set_key", false);
			if (!isFlowSet){
				imaLoader.displayImage(mClassSoftBean.mClassSoftBeans.get(position).classimg, holderView.imgAppIcon);
			}else{
				holderView.imgAppIcon.setImageResource(R.drawable.ic_launcher_icon);
			};
		}
		
		// The three fields are copied into locals before the views are filled.
		String title = itemAppInfoBean.title;
		String infopfen = itemAppInfoBean.infopfen;
		String filesize = itemAppInfoBean.filesize;
		holderView.txtClassName.setText(mClassSoftBean.mClassSoftBeans.get(position).classname);
		holderView.txtAppName.setText(title);
		// A null score gives zero stars. Any other value goes through Float.parseFloat, so it must
		// be a numeric string: "4.5" sets 4.5 stars.
		holderView.productRatingBar.setRating(infopfen == null ? 0 : Float.parseFloat(infopfen));
		holderView.txtDownloadSize.setText(filesize);
		
		return convertView;
	}

	/**
	 * This caches the five child views of classifty_soft_item_activty so recycled rows skip the
	 * lookups.
	 */
	static class HolderView {
		TextView txtClassName;
		ImageView imgAppIcon;
		TextView txtAppName;
		RatingBar productRatingBar;
		TextView txtDownloadSize;
	}

}
