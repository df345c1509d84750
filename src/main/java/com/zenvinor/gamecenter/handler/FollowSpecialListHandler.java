/*
 * Parses a paged list of followed topics into a FollowSpecialListBean. The paging counts are
 * stored as strings, and each "items" entry becomes a FollowSpecialListBean appended to
 * mFollowSpecialListBeans in array order. An empty array leaves the list empty. A missing paging
 * key, a missing "items" array or a non-object entry throws, and the result is then an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.FollowSpecialListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowSpecialListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		try {
			FollowSpecialListBean mFollowSpecialListBean = new FollowSpecialListBean();
			mObject=mFollowSpecialListBean;
			mFollowSpecialListBean.currentPage = buffer.getString("currentPage");
			mFollowSpecialListBean.totalCount = buffer.getString("totalCount");
			mFollowSpecialListBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				
				JSONArray data =buffer.getJSONArray("items");
				int size = data.length();
				if(size>0){
					for (int i = 0; i < size; i++) {
						FollowSpecialListBean bean=new FollowSpecialListBean();
						JSONObject jobj=data.getJSONObject(i);
						bean.ztid= jobj.optString("ztid");
						bean.userid = jobj.optString("userid");
						bean.ztname = jobj.optString("ztname");
						// ztimg is a path appended to BASE_URL, so an absent ztimg leaves only
						// BASE_URL, while the other fields become empty strings.
						bean.ztimg = BaseApplication.BASE_URL+jobj.optString("ztimg");
						mFollowSpecialListBean.mFollowSpecialListBeans.add(bean);
					}
				}
			}
				
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}

}
