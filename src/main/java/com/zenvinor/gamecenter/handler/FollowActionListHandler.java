/*
 * Builds a FollowActionListBean from a paged listing. The returned bean keeps currentPage,
 * totalCount and pageCount as strings, and its mFollowActionListBeans list gets one new
 * FollowActionListBean per "items" entry, in order. A JSONException replaces the whole result with
 * an ErrorBean; a missing paging key, a missing "items" array or a non-object entry all raise one.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.FollowActionListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowActionListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		try {
			FollowActionListBean mFollowActionListBean = new FollowActionListBean();
			mObject=mFollowActionListBean;
			mFollowActionListBean.currentPage = buffer.getString("currentPage");
			mFollowActionListBean.totalCount = buffer.getString("totalCount");
			mFollowActionListBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int size = data.length();
				if (size > 0) {	
					for (int i = 0; i < size; i++) {
						FollowActionListBean bean = new FollowActionListBean();
						JSONObject jobj = data.getJSONObject(i);
						// Item fields use optString, so an absent key becomes an empty string
						// rather than failing the whole page.
						bean.aid = jobj.optString("aid");
						bean.title = jobj.optString("title");
						bean.img = jobj.optString("img");
						bean.intro = jobj.optString("intro");
						mFollowActionListBean.mFollowActionListBeans.add(bean);
					}
				}		
				
			}
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}

}
