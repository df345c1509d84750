/*
 * Parses a paged list of followed people into a FollowFriendListBean. The paging counts are read
 * as strings, and each "items" entry becomes a FollowFriendListBean added to mFollowPeopleBeans in
 * array order. A missing paging key, a missing "items" array or a non-object entry raises a
 * JSONException. The method then returns an ErrorBean in place of the partly filled bean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.FollowFriendListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowPopleListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		try {
			FollowFriendListBean mFollowFriendListBean = new FollowFriendListBean();
			mObject=mFollowFriendListBean;
			mFollowFriendListBean.currentPage = buffer.getString("currentPage");
			mFollowFriendListBean.totalCount = buffer.getString("totalCount");
			mFollowFriendListBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				
				JSONArray data =buffer.getJSONArray("items");
				int size = data.length();
				if(size>0){
					for (int i = 0; i < size; i++) {
						FollowFriendListBean bean=new FollowFriendListBean();
						JSONObject jobj=data.getJSONObject(i);
						bean.fid= jobj.optString("fid");
						bean.userid = jobj.optString("userid");
						bean.fname = jobj.optString("fname");
						// userpic is a path appended to BASE_URL, so an absent value yields just
						// BASE_URL; the other item fields default to empty strings.
						bean.userpic = BaseApplication.BASE_URL+jobj.optString("userpic");
						mFollowFriendListBean.mFollowPeopleBeans.add(bean);
						
					}
				}
			}
				
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}

}
