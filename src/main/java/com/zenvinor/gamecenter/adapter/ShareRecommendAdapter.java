/*
 * Lists comments as rows that show the commenter's avatar, nickname and text, a shortened time,
 * the nickname being replied to, and a reply button. Row views are inflated once, with their
 * children kept in a holder stored in the view tag. Each bind then rewires the reply button and
 * refills every field from the comment list in the bean passed in. Avatars load through the shared
 * image loader unless the boolean preference no_download_image is true, in which case the launcher
 * icon is shown.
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

import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShareRecommendAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private CommentBean mCommentBean;
	private Context mContext;

	public ShareRecommendAdapter(CommentBean sayListBean, Context context) {
		mCommentBean = sayListBean;
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCommentBean.mCommentBeans.size();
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
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(
					R.layout.app_detail2_list_item, null);
			holderView.btn_reply = ((Button) convertView
					.findViewById(R.id.btn_reply));
			holderView.imgAppIcon = ((ImageView) convertView
					.findViewById(R.id.imgAppIcon));
			holderView.txtUserName = ((TextView) convertView
					.findViewById(R.id.txtUserName));
			holderView.txtUserRecomond = ((TextView) convertView
					.findViewById(R.id.txtUserRecomond));
			holderView.txtRecomondTime = ((TextView) convertView
					.findViewById(R.id.txtRecomondTime));
			holderView.txtRecommentUserName = ((TextView) convertView
					.findViewById(R.id.txtRecommentUserName));
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The context must itself implement View.OnClickListener, or this cast throws. It receives
		// every reply click, and the position stored as the button's tag tells it which comment
		// was pressed; both are set again on each bind because a recycled row still carries its
		// previous position.
		holderView.btn_reply.setOnClickListener((View.OnClickListener) mContext);
		holderView.btn_reply.setTag(position);

		if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
				"no_download_image", false)) {
			ImageLoader.getInstance().displayImage(
					mCommentBean.mCommentBeans.get(position).userpic,
					holderView.imgAppIcon);
		} else {
			holderView.imgAppIcon.setImageResource(R.drawable.ic_launcher_icon);
		}

		// Shorten the timestamp; keep it unchanged if it is too short
		String time = mCommentBean.mCommentBeans.get(position).saytime;
		// Drops the first five and the last three characters, so a 19-character time keeps
		// characters 5 to 15, eleven in all. Below 8 characters substring throws and the catch
		// keeps the original, and a null time is kept the same way through its
		// NullPointerException; exactly 8 characters yields an empty string.
		try {
			int strlength = time.length();
			time = time.substring(5, strlength - 3);
		} catch (Exception e) {
		}

		holderView.txtUserName
				.setText(mCommentBean.mCommentBeans.get(position).nickname);
		holderView.txtUserRecomond
				.setText(mCommentBean.mCommentBeans.get(position).saytext);
		holderView.txtRecomondTime.setText(time);
		// Taken from the outer bean by position rather than from the row's own entry.
		holderView.txtRecommentUserName.setText(mCommentBean.repliedNickname(position));
		return convertView;
	}

	static class HolderView {
		ImageView imgAppIcon;
		TextView txtUserName, txtUserRecomond, txtRecomondTime,
				txtRecommentUserName;
		Button btn_reply;
	}
}
