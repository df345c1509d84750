/*
 * Lists user comments from the child list (mCommentBeans) of a CommentBean. Each row shows an
 * avatar, nickname, text, shortened time and a replied-to name taken from CommentBean. The reply
 * button and the avatar both carry the row position as their tag. Clicks go to the DetailActivity
 * when one was given, or for the reply button to the Context. Avatars are loaded unless the
 * "no_download_image" preference is true.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.DetailActivity;
import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppDetailRecommendAdapter extends BaseAdapter {
	private Context mContext;
	private CommentBean mCommentBean;
	private LayoutInflater mLayoutInflater;
	/**
	 * Set only by the three-argument constructor; its presence decides which listener gets reply
	 * clicks.
	 */
	private DetailActivity mActivity;

	public AppDetailRecommendAdapter(CommentBean commentBean,DetailActivity activity,
			Context context) {
		mCommentBean = commentBean;
		mContext = context;
		mActivity = activity;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This constructor leaves mActivity null. Reply clicks then go to mContext, which must
	 * implement View.OnClickListener.
	 */
	public AppDetailRecommendAdapter(CommentBean commentBean, Context context) {
		mCommentBean = commentBean;
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		// A null CommentBean yields zero rows, so the list is empty rather than failing on count.
		return mCommentBean == null ? 0 : mCommentBean.mCommentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentBean.mCommentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(R.layout.app_detail2_list_item, null);
			
			holderView.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
			holderView.imgAppIcon = (ImageView) convertView
					.findViewById(R.id.imgAppIcon);
			holderView.txtUserName = (TextView) convertView
					.findViewById(R.id.txtUserName);
			holderView.txtUserRecomond = (TextView) convertView
					.findViewById(R.id.txtUserRecomond);
			holderView.txtRecomondTime = (TextView) convertView
					.findViewById(R.id.txtRecomondTime);
			
			holderView.txtRecommentUserName = (TextView) convertView
					.findViewById(R.id.txtRecommentUserName);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		

		//回复评论监听事件
		if (mActivity != null) {
			holderView.btn_reply.setOnClickListener(mActivity);
		} else {
			holderView.btn_reply.setOnClickListener((View.OnClickListener) mContext);
		}
		// The position tag lets one shared listener tell which comment's reply button was pressed.
		holderView.btn_reply.setTag(position);
		
		
		// With "no_download_image" true, no avatar is fetched and the launcher icon is shown.
		if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
				"no_download_image", false)) {
			 ImageLoader.getInstance().displayImage(
					mCommentBean.mCommentBeans.get(position).userpic,
					holderView.imgAppIcon);
		} else {
			holderView.imgAppIcon.setImageResource(R.drawable.ic_launcher_icon);
		}
		String sayTime=mCommentBean.mCommentBeans.get(position).saytime;
		String time;
		try {
			// Drops the first five and last three characters, e.g. a 19-character "yyyy-MM-dd
			// HH:mm:ss" becomes "MM-dd HH:mm". Strings shorter than 8 characters, or null, throw
			// and fall back to the raw value.
			time=sayTime.substring(5, sayTime.length()-3);
		} catch (Exception e) {
			time=sayTime;
		}
		
		holderView.txtUserName.setText(mCommentBean.mCommentBeans.get(position).nickname);
		holderView.txtUserRecomond.setText(mCommentBean.mCommentBeans.get(position).saytext);
		holderView.txtRecomondTime.setText(time);
		// The name of the user being replied to is resolved by CommentBean for this position.
		holderView.txtRecommentUserName.setText(mCommentBean.repliedNickname(position));
		
		// When the two-argument constructor was used, mActivity is null and avatar clicks have no
		// handler.
		holderView.imgAppIcon
		.setOnClickListener(mActivity);
		// Same position tag scheme as the reply button, for the avatar click.
		holderView.imgAppIcon.setTag(position);
		
		return convertView;
	}

	/**
	 * Caches the six child views of one inflated row.
	 */
	static class HolderView {
		Button btn_reply;
		ImageView imgAppIcon;
		TextView txtUserName;
		TextView txtUserRecomond;
		TextView txtRecomondTime;
		TextView txtRecommentUserName;
	}
}
