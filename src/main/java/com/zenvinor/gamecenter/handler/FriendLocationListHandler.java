/*
 * Parses a paged list of friends with their distance into a FriendLocationListBean. The top-level
 * paging counts are stored as strings, and each "items" entry becomes a FriendLocationListBean in
 * mFriendLocationListBeans, in array order. Any JSONException from a missing paging key, "items"
 * array or non-object entry returns an ErrorBean instead.
 */
package com.zenvinor.gamecenter.handler;

import android.util.Log;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.FriendLocationListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendLocationListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Log.e("sssssssssss", buffer.toString());
		Object mObject=null;
		
		try {
			FriendLocationListBean mFriendLocationListBean = new FriendLocationListBean();
			mObject = mFriendLocationListBean;
			mFriendLocationListBean.currentPage = buffer.getString("currentPage");
			mFriendLocationListBean.totalCount = buffer.getString("totalCount");
			mFriendLocationListBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int size = data.length();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						FriendLocationListBean bean = new FriendLocationListBean();
						JSONObject jobj = data.getJSONObject(i);
						bean.userid=jobj.optString("userid");
						bean.fname=jobj.optString("fname");
						// distance is a long: optLong gives 0 when the key is missing or cannot be
						// read as a number, so such a friend shows a distance of 0.
						bean.distance=jobj.optLong("distance");
						// userpic is a path appended to BASE_URL, so an absent value yields just
						// BASE_URL.
						bean.userpic=BaseApplication.BASE_URL+jobj.optString("userpic");
						mFriendLocationListBean.mFriendLocationListBeans.add(bean);		
					}
				}
			}
			
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		
		return mObject;
	}

}
