/*
 * Turns one page of a comment listing into a CommentBean. The outer bean holds the paging
 * counters, and its mCommentBeans list gets one CommentBean per entry of the "items" array, in
 * array order. Any JSONException returns a fresh ErrorBean instead and drops anything parsed so
 * far; a missing paging key, a missing "items" array or a non-object entry all cause one.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.CommentBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		try {
			CommentBean mCommentBean = new CommentBean();
			mObject = mCommentBean;
			// getInt throws when a key is absent or not numeric, so these three counters are
			// required, while the item fields below use optString and default to an empty string.
			mCommentBean.currentPage = buffer.getInt("currentPage");
			mCommentBean.totalCount = buffer.getInt("totalCount");
			mCommentBean.pageCount = buffer.getInt("pageCount");
			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int size = data.length();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						CommentBean bean = new CommentBean();
						JSONObject jobj = data.getJSONObject(i);
						bean.classid = jobj.optString("classid");
						bean.plid = jobj.optString("plid");
						bean.saytime = jobj.optString("saytime");
						bean.sayip = jobj.optString("sayip");
						bean.username = jobj.optString("username");
						bean.nickname = jobj.optString("nickname");
						// A missing or empty nickname falls back to the username: username "abc"
						// with nickname "" ends with nickname "abc".
						if("".equals(bean.nickname)){
							bean.nickname = bean.username;
						}
						bean.zcnum = jobj.optString("zcnum");
						bean.fdnum = jobj.optString("fdnum");
						bean.userid = jobj.optString("userid");
						bean.saytext = jobj.optString("saytext");
						// The picture path is appended to BASE_URL, so an absent userpic leaves
						// just BASE_URL.
						bean.userpic = BaseApplication.BASE_URL
								+ jobj.optString("userpic");
						mCommentBean.mCommentBeans.add(bean);
					}
				}
			}
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}

}
