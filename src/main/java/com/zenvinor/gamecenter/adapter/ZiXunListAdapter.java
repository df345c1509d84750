/*
 * Binds entries that have a title picture and a title to rows of the zixun_image_item layout,
 * taking them from the list held in the bean passed to the constructor. Recycled rows reuse the
 * holder kept in their tag, so the child views are looked up only once per inflated row. The
 * picture is loaded through the shared image loader only when the boolean preference flow_set_key
 * is false or unset; otherwise the launcher icon stands in, with no disc-cache check first.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.ZiXunListBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZiXunListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ZiXunListBean mListBean;
	private Context mContext;

	static class HolderView {
		ImageView titlepic;
		TextView title;
	}

	public ZiXunListAdapter(ZiXunListBean listBean, Context context) {
		mListBean = listBean;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListBean.mZiXunListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBean.mZiXunListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they follow the slot, not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ZiXunListBean item = mListBean.mZiXunListBeans.get(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.zixun_image_item, null);

			holderView.titlepic = ((ImageView) convertView.findViewById(R.id.imageView_titlepic));
			holderView.title = ((TextView) convertView.findViewById(R.id.text_title));

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The preference is read on each bind, so changing it affects the rows bound afterwards.
		if (!BusinessUtils.getSharedPreference(mContext).getBoolean("flow_set_key", false)) {
			ImageLoader.getInstance().displayImage(item.titlepic, holderView.titlepic);
		} else {
			holderView.titlepic.setImageResource(R.drawable.ic_launcher_icon);
		}

		holderView.title.setText(item.title);
		System.err.println("-----------" + item.title);
		return convertView;
	}
}
