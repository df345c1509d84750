/*
 * Lists FollowActionListBean items as rows with a title and an image. The first row also shows an
 * extra intro view. Rows are recycled through a ViewHolder kept in the view tag. Each image is
 * loaded by the ImageLoader singleton with options that cache it in memory and on disk and fall
 * back to a default drawable.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.FollowActionListBean;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FollowActionAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied. Changing it later and calling
	 * notifyDataSetChanged updates the rows.
	 */
	ArrayList<FollowActionListBean> mFollowActionListBean;
	private LayoutInflater inflater;

	public FollowActionAdapter(ArrayList<FollowActionListBean> mFollowActionListBean,Context context) {
		this.mFollowActionListBean = mFollowActionListBean;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mFollowActionListBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mFollowActionListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.follow_action_item, null);

			viewHolder = new ViewHolder();
			// The intro holder field is bound to the view with id txtEmpty.
			viewHolder.intro = (TextView) convertView.findViewById(R.id.txtEmpty);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.text_item);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.image_item);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the row at position 0 shows the intro. Every other row must set GONE explicitly,
		// because a recycled view may be the former first row with the intro still visible.
		if (position == 0) {
			viewHolder.intro.setVisibility(View.VISIBLE);
		} else {
			viewHolder.intro.setVisibility(View.GONE);
		}
		viewHolder.title.setText(mFollowActionListBean.get(position).title);

		// A new options object is built on every call. The same default_article_detail drawable
		// stands for an empty URI, a failed load and the placeholder while loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.default_article_detail)
				.showImageOnFail(R.drawable.default_article_detail)
				.showStubImage(R.drawable.default_article_detail)
				.build();

		// A new image request is made on every bind, which replaces whatever a recycled row's
		// ImageView showed before.
		ImageLoader.getInstance().displayImage(
				mFollowActionListBean.get(position).img,
				viewHolder.img, options);

		return convertView;
	}

		static class ViewHolder {
			private ImageView img;
			private TextView title;
			private TextView intro;
		}
	
}
