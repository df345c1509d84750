/*
 * Parses a paged list of friend messages into a FriendMessageBean. The paging counts are read as
 * strings, and each "items" entry becomes a FriendMessageBean appended to mFriendMessageBeans in
 * array order. A missing paging key, a missing "items" array or a non-object entry throws a
 * JSONException. The method then returns an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.FriendMessageBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendMassageHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject=null;
		try {
		FriendMessageBean mFriendMessageBean=new FriendMessageBean();
		mObject=mFriendMessageBean;
		mFriendMessageBean.totalCount=buffer.getString("totalCount");
		mFriendMessageBean.currentPage=buffer.getString("currentPage");
		mFriendMessageBean.pageCount=buffer.getString("pageCount");
		if (buffer != null) {
			JSONArray data =buffer.getJSONArray("items");
			int size = data.length();
			if(size>0){
				for (int i = 0; i < size; i++) {
					FriendMessageBean bean=new FriendMessageBean();
					JSONObject jobj=data.getJSONObject(i);
					// Item fields use optString, so missing keys become empty strings; unlike
					// several list handlers here, no field is prefixed with BASE_URL.
					bean.userid=jobj.optString("userid");
					bean.username=jobj.optString("username");
					bean.dttype=jobj.optString("dttype");
					bean.id=jobj.optString("id");
					bean.dtname=jobj.optString("dtname");
					bean.time=jobj.optString("time");
					mFriendMessageBean.mFriendMessageBeans.add(bean);
				}
			}
			
		}
		} catch (JSONException e) {
			mObject=new ErrorBean();
		}
		return mObject;
	}

}
