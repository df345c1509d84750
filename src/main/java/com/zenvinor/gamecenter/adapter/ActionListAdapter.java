/*
 * Fills a list with activities taken from the child list (mActionBeans) of one ActionBean. Each
 * row shows an image, a title, a participant count and a time. Rows are recycled through a
 * HolderView kept as the row's tag, so child views are looked up only once per inflated row. An
 * image that is already in the image loader's disk cache is always shown. Otherwise the
 * "flow_set_key" preference decides between loading it and showing the launcher icon.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.ActionBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
 *Description：活动适配器
 */
public class ActionListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Count, items and rows are all read from mActionBeans on each call, so the list reflects its
	 * current contents whenever the adapter is asked again.
	 */
	private ActionBean mActionBean;
	private LayoutInflater mInflater;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public ActionListAdapter(ActionBean actionBean, Context context) {
		mActionBean = actionBean;
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
	}

	@Override
	public int getCount() {
		return mActionBean.mActionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mActionBean.mActionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		ActionBean bean = mActionBean.mActionBeans.get(position);

		// A new row is inflated only when no recycled view is offered; otherwise the HolderView
		// stored in its tag gives the same child views without another findViewById.
		if (convertView == null) {
			holderView = new HolderView();

			convertView = mInflater.inflate(R.layout.action_activty_item, null);

			holderView.actimg = (ImageView) convertView
					.findViewById(R.id.imgAppIcon);
			holderView.title = (TextView) convertView
					.findViewById(R.id.action_name);
			holderView.usercount = (TextView) convertView
					.findViewById(R.id.action_num);
			holderView.time = (TextView) convertView
					.findViewById(R.id.action_time);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// A disk-cached image is displayed whatever the preference says, since showing it needs no
		// download.
		if (mActionBean.mActionBeans.get(position).actimg != null
				&& imageLoader.getDiscCache().get(
						mActionBean.mActionBeans.get(position).actimg).exists()) {
			imageLoader.displayImage(
					mActionBean.mActionBeans.get(position).actimg,
					holderView.actimg);
		} else {
			// With "flow_set_key" unset or false, the image is fetched; with it true, uncached
			// images are replaced by the launcher icon.
			if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
					"flow_set_key", false)) {
				imageLoader.displayImage(
						mActionBean.mActionBeans.get(position).actimg,
						holderView.actimg);
			} else
				holderView.actimg.setImageResource(R.drawable.ic_launcher_icon);

		}

		holderView.title.setText(mActionBean.mActionBeans.get(position).title);
		// Shows the participant label followed directly by the count, e.g. the label then "12".
		holderView.usercount
				.setText(new StringBuilder(mContext
						.getString(R.string.txt_canjiarenshu)).append(
						mActionBean.mActionBeans.get(position).usercount)
						.toString());
		holderView.time.setText(mActionBean.mActionBeans.get(position).time);

		return convertView;
	}

	/**
	 * Caches the four child views of one inflated row.
	 */
	static class HolderView {
		ImageView actimg;
		TextView title;
		TextView usercount;
		TextView time;
	}

}
