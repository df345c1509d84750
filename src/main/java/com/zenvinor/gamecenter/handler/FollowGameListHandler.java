/*
 * Parses a paged list of followed games into a FollowGameListBean. The paging strings come from
 * the top level, and the mFollowGameListBeans list gets one FollowGameListBean per "items" entry,
 * kept in array order. An empty array gives an empty list. Any JSONException returns an ErrorBean
 * instead; a missing paging key or "items" array raises one.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.FollowGameListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowGameListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		try {
			FollowGameListBean mFollowGameListBean = new FollowGameListBean();
			mObject=mFollowGameListBean;
			mFollowGameListBean.currentPage = buffer.getString("currentPage");
			mFollowGameListBean.totalCount = buffer.getString("totalCount");
			mFollowGameListBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				
				JSONArray data =buffer.getJSONArray("items");
				int size = data.length();
				if(size>0){
					for (int i = 0; i < size; i++) {
						FollowGameListBean bean=new FollowGameListBean();
						JSONObject jobj=data.getJSONObject(i);
						bean.id= jobj.optString("id");
						bean.gmname = jobj.optString("gmname");
						// gmimg is a path joined onto BASE_URL, so an absent gmimg leaves only
						// BASE_URL; the other item fields default to empty strings.
						bean.gmimg = BaseApplication.BASE_URL+jobj.optString("gmimg");
						bean.gameid = jobj.optString("gameid");
						bean.filesize = jobj.optString("filesize");
						bean.star = jobj.optString("star");
						mFollowGameListBean.mFollowGameListBeans.add(bean);
					}
				}
			}
				
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}

}
