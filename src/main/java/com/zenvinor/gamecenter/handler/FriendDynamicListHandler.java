/*
 * Parses a paged feed of friend activity into a FriendDynamicListBean. The top-level paging
 * strings go on the returned bean, and each "items" entry becomes a FriendDynamicListBean in
 * mFriendDynamicListBeans, in array order. Each entry records who acted, the dttype, an id and a
 * name and time. A missing paging key, a missing "items" array or a non-object entry throws a
 * JSONException, and the method returns an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.FriendDynamicListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDynamicListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		try {
			FriendDynamicListBean mFriendDynamicListBean = new FriendDynamicListBean();
			mObject=mFriendDynamicListBean;
			mFriendDynamicListBean.currentPage = buffer.getString("currentPage");
			mFriendDynamicListBean.totalCount = buffer.getString("totalCount");
			mFriendDynamicListBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				
				JSONArray data =buffer.getJSONArray("items");
				int size = data.length();
				if(size>0){
					for (int i = 0; i < size; i++) {
						FriendDynamicListBean bean=new FriendDynamicListBean();
						JSONObject jobj=data.getJSONObject(i);
						bean.userid = jobj.optString("userid");
						bean.username = jobj.optString("username");
						bean.dttype = jobj.optString("dttype");
						bean.id = jobj.optString("id");
						bean.dtname = jobj.optString("dtname");
						bean.time = jobj.optString("time");
						// Only userpic is prefixed with BASE_URL; the other item fields are copied
						// as given, or are empty strings when absent.
						bean.userpic = BaseApplication.BASE_URL+jobj.optString("userpic");
						bean.nickname = jobj.optString("nickname");
						mFriendDynamicListBean.mFriendDynamicListBeans.add(bean);
					}
				}
			}
				
		} catch (JSONException e) {
			// The stack trace is printed before falling back to an ErrorBean.
			e.printStackTrace();
			mObject = new ErrorBean();
		}
		return mObject;
	}

}
