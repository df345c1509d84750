/*
 * Parses a paged comment list into a CommentInfoBean. The paging counts go on the top-level bean,
 * and each items entry becomes a child bean in mCommentInfoBeans, with userpic made absolute by
 * prefixing BASE_URL.
 */
package com.zenvinor.gamecenter.handler;

import android.text.TextUtils;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.CommentInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfoListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		CommentInfoBean mCommentInfoBean = new CommentInfoBean();
		try {
			// The three paging keys are required: getString throws on a missing one, and the whole
			// parse then becomes an ErrorBean.
			mCommentInfoBean.currentPage = buffer.getString("currentPage");
			mCommentInfoBean.totalCount = buffer.getString("totalCount");
			mCommentInfoBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int length = data.length();
				// An empty items array leaves the list empty, but the bean is still returned with
				// its paging values.
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						CommentInfoBean itemCommentInfoBean = new CommentInfoBean();
						JSONObject itemJsonObject = data.getJSONObject(i);
						itemCommentInfoBean.classid = itemJsonObject.optString("classid");
						itemCommentInfoBean.plid = itemJsonObject.optString("plid");
						itemCommentInfoBean.saytime = itemJsonObject.optString("saytime");
						itemCommentInfoBean.reply = itemJsonObject.optString("reply");
						itemCommentInfoBean.username = itemJsonObject.optString("username");
						itemCommentInfoBean.nickname = itemJsonObject.optString("nickname");
						// Falls back to username when nickname is missing or empty. For example,
						// nickname "" with username "abc" gives nickname "abc".
						if(TextUtils.isEmpty(itemCommentInfoBean.nickname)) itemCommentInfoBean.nickname = itemCommentInfoBean.username; 
						// Counts such as zcnum and fdnum stay strings, and missing ones become
						// empty strings through optString.
						itemCommentInfoBean.zcnum = itemJsonObject.optString("zcnum");
						itemCommentInfoBean.fdnum = itemJsonObject.optString("fdnum");
						itemCommentInfoBean.userid = itemJsonObject.optString("userid");
						itemCommentInfoBean.saytext = itemJsonObject.optString("saytext");
						itemCommentInfoBean.yxid = itemJsonObject.optString("yxid");
						itemCommentInfoBean.type = itemJsonObject.optString("type");
						// A missing userpic yields BASE_URL alone.
						itemCommentInfoBean.userpic = BaseApplication.BASE_URL
								+ itemJsonObject.optString("userpic");

						mCommentInfoBean.mCommentInfoBeans.add(itemCommentInfoBean);
					}
				}
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return mCommentInfoBean;
	}
}
