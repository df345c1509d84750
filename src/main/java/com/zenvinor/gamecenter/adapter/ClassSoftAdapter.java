/*
 * Shows one row per entry in the ClassSoftBean's mClassSoftBeans list, with the entry's image, its
 * classname and a download-count line. The list view asks for rows through getCount, getItem and
 * getView. getView inflates a row only when no recycled view is handed in, keeps its child views
 * in a HolderView stored as the view tag, and refills them for the new position. Images come from
 * the shared ImageLoader singleton, and the "flow_set_key" preference decides whether images that
 * are not already cached get loaded.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.ClassSoftBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.FadeInImageLoading;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassSoftAdapter extends BaseAdapter {

	private FadeInImageLoading fadeInImageLoading = new FadeInImageLoading();
	private ClassSoftBean mClassSoftBean;
	private LayoutInflater mInflater;	
	private ImageLoader imageLoader;
	private Context mContext;
	public ClassSoftAdapter(ClassSoftBean mClassSoftBean, Context mContext)
	{
		this.mClassSoftBean = mClassSoftBean;
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// The rows are the nested mClassSoftBeans list; the outer bean only holds that list.
		return mClassSoftBean.mClassSoftBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassSoftBean.mClassSoftBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ClassSoftBean itemClassSoftBean = mClassSoftBean.mClassSoftBeans.get(position);//数据源获取实体类
		HolderView holderView;
		// A null convertView means the list has no row to recycle. The row is inflated and its
		// views are looked up once, and the tag keeps them so later reuse skips findViewById.
		if(convertView == null)
		{
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.class_soft_item_activty, null);
			holderView.imgAppIcon = (ImageView) convertView.findViewById(R.id.imgAppIcon);
			holderView.txtClassName = (TextView) convertView.findViewById(R.id.txtClassName);
			holderView.txtDownloadCount = (TextView) convertView.findViewById(R.id.txtDownloadCount);
			convertView.setTag(holderView);
		}else
		{
			holderView = (HolderView) convertView.getTag();
		}
		
		// getDiscCache().get(url) maps the URL to its cache file. When that file exists the image
		// is shown whatever the preference says, since the image is already on disk. Because the
		// null check comes first, a null classimg never reaches the cache lookup.
		if(mClassSoftBean.mClassSoftBeans.get(position).classimg!= null 
				&& imageLoader.getDiscCache().get(mClassSoftBean.mClassSoftBeans.get(position).classimg).exists()){
			imageLoader.displayImage(mClassSoftBean.mClassSoftBeans.get(position).classimg, holderView.imgAppIcon,fadeInImageLoading);
		}else{
			String url = itemClassSoftBean.classimg;
			SharedPreferences	preference = BusinessUtils.getSharedPreference(mContext);
			// A missing key reads as false, so images load by default. Only an explicit true
			// switches uncached images to the launcher icon.
			boolean isFlowSet = preference.getBoolean("flow_set_key", false);
			if (!isFlowSet){
				imageLoader.displayImage(mClassSoftBean.mClassSoftBeans.get(position).classimg, holderView.imgAppIcon,fadeInImageLoading);
			}else{
				// Setting the icon also replaces any image a recycled row still shows from its
				// earlier position.
				holderView.imgAppIcon.setImageResource(R.drawable.ic_launcher_icon);
			};
		}
		holderView.txtClassName.setText(mClassSoftBean.mClassSoftBeans.get(position).classname);
		// total fills the format argument of the class_app_downlaod_count_hint string resource.
		holderView.txtDownloadCount.setText(mContext.getString(R.string.class_app_downlaod_count_hint, mClassSoftBean.mClassSoftBeans.get(position).total));
		return convertView;
	}

	static class HolderView {
		ImageView imgAppIcon;
		TextView txtClassName;
		TextView txtDownloadCount;
	}
	
}
