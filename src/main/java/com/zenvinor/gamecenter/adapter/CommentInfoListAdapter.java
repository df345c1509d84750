/*
 * Shows the entries of a CommentInfoBean's mCommentInfoBeans list as rows with an avatar,
 * nickname, time and text. getView recycles rows through a HolderView kept as the view tag. It
 * loads the avatar with the shared ImageLoader, by the same disk-cache and "flow_set_key" rule as
 * the other adapters. It then chooses between two layouts of the text views, depending on whether
 * the entry's reply field is empty.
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

import com.zenvinor.gamecenter.bean.CommentInfoBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentInfoListAdapter extends BaseAdapter{

	private Context mContext;
	private CommentInfoBean mCommentInfoBean;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	public CommentInfoListAdapter(CommentInfoBean mCommentInfoBean, Context context) {
		this.mCommentInfoBean = mCommentInfoBean;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter keeps the process-wide ImageLoader instance, so its caches are shared with
		// every other screen that uses it.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mCommentInfoBean.mCommentInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentInfoBean.mCommentInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentInfoBean itemCommentInfo = mCommentInfoBean.mCommentInfoBeans.get(position);
		HolderView holderView;
		// Child views are looked up only for a newly inflated row; a recycled row brings its
		// HolderView in the tag.
		if(convertView == null)
		{
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.comment_info_list_item, null);
			holderView.userpic = (ImageView) convertView.findViewById(R.id.userpic);
			holderView.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holderView.saytime = (TextView) convertView.findViewById(R.id.saytime);
			holderView.saytext = (TextView) convertView.findViewById(R.id.saytext);
			holderView.reply = (TextView) convertView.findViewById(R.id.reply);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}

		// When the avatar URL has a cached file, the image is shown without reading the
		// preference.
		if(mCommentInfoBean.mCommentInfoBeans.get(position).userpic!= null 
				&& imageLoader.getDiscCache().get(mCommentInfoBean.mCommentInfoBeans.get(position).userpic).exists()){
			imageLoader.displayImage(mCommentInfoBean.mCommentInfoBeans.get(position).userpic, holderView.userpic);
		}else{
			SharedPreferences	preference = BusinessUtils.getSharedPreference(mContext);
			boolean isFlowSet = preference.getBoolean("flow_set_key", false);
			// When the preference is unset or false, the avatar is fetched. When it is true, the
			// launcher icon is shown instead, and that also covers a stale avatar on a recycled
			// row.
			if (!isFlowSet){
				imageLoader.displayImage(mCommentInfoBean.mCommentInfoBeans.get(position).userpic, holderView.userpic);
			}else{
				holderView.userpic.setImageResource(R.drawable.ic_launcher_icon);
			}
		}
		// reply must not be null here, because equals is called on it. An empty string means the
		// entry has no reply.
		if(mCommentInfoBean.mCommentInfoBeans.get(position).reply.equals("")){
			// The reply view is hidden in this branch and made visible in the other, so a recycled
			// row never keeps the other branch's visibility.
			holderView.reply.setVisibility(View.GONE);
			holderView.nickname.setText(mCommentInfoBean.mCommentInfoBeans.get(position).nickname);
			holderView.saytime.setText(mCommentInfoBean.mCommentInfoBeans.get(position).saytime);
			holderView.saytext.setText(mCommentInfoBean.mCommentInfoBeans.get(position).saytext);
		}else{
			holderView.reply.setVisibility(View.VISIBLE);
			holderView.nickname.setText(mCommentInfoBean.mCommentInfoBeans.get(position).nickname);
			holderView.saytime.setText(mCommentInfoBean.mCommentInfoBeans.get(position).saytime);
			// With a reply, the main text view shows the reply and the reply view shows the
			// original saytext, the reverse of how the fields are named.
			holderView.saytext.setText(mCommentInfoBean.mCommentInfoBeans.get(position).reply);
			holderView.reply.setText(mCommentInfoBean.mCommentInfoBeans.get(position).saytext);
		}
		
		return convertView;
	}
	
	/**
	 * The holder declares replyname, but getView never looks it up or sets it.
	 */
	static class HolderView {
		ImageView userpic;
		TextView nickname;
		TextView saytime;
		TextView saytext;
		TextView reply;
		TextView replyname;
	}

}
