/*
 * Collects the "title" of each element in the "items" array into keyArrayList and stores the
 * paging values on a SearchKeyBean. totalCount is kept as total and pageCount as pages.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.SearchKeyBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列出关键字搜索列表
 * */

public class SearchKeyHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		SearchKeyBean mSearchKeyBean = new SearchKeyBean();
		Object result = mSearchKeyBean;
		try {
			mSearchKeyBean.currentPage = buffer.getString("currentPage");
			mSearchKeyBean.total = buffer.getString("totalCount");
			mSearchKeyBean.pages = buffer.getString("pageCount");

			JSONArray items = buffer.getJSONArray("items");
			int length = items.length();
			for (int i = 0; i < length; i++) {
				// getString is used here, so a single item without a title turns the whole result
				// into an ErrorBean, and the titles already collected are lost.
				mSearchKeyBean.keyArrayList.add(items.getJSONObject(i).getString("title"));
			}

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}

}
