/*
 * Parses a paged friend-search response into a container SearchFriendListBean. currentPage,
 * totalCount and pageCount are stored on it, and each "items" entry becomes a child
 * SearchFriendListBean in mSearchFriendListBeans. A missing counter or array prints the stack
 * trace and gives an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.SearchFriendListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendListHandler extends BaseJSONObjectHandler {
	@Override
	public Object parseJSON(JSONObject buffer) {
		SearchFriendListBean mSearchFriendListBean = new SearchFriendListBean();
		Object result = mSearchFriendListBean;
		try {
			mSearchFriendListBean.currentPage = buffer.getString("currentPage");
			mSearchFriendListBean.totalCount = buffer.getString("totalCount");
			mSearchFriendListBean.pageCount = buffer.getString("pageCount");
			// 解析数据
			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int length = data.length();
				// An empty items array leaves the child list empty, but the counters are still
				// returned.
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						SearchFriendListBean itemFriendListBean = new SearchFriendListBean();
						JSONObject object = data.getJSONObject(i);
						// Entry fields are read with optString, so a missing key gives an empty
						// string, and a missing userpic becomes exactly BASE_URL.
						itemFriendListBean.userid = object.optString("userid");
						itemFriendListBean.username = object.optString("username");
						itemFriendListBean.userpic = BaseApplication.BASE_URL+ object.optString("userpic");
						itemFriendListBean.nickname = object.optString("nickname");
						itemFriendListBean.phone = object.optString("phone");
						mSearchFriendListBean.mSearchFriendListBeans.add(itemFriendListBean);
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = new ErrorBean();
		}

		return result;
	}
}
