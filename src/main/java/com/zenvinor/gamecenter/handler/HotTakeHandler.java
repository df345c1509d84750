/*
 * Parses a paged list response into one HotTakeBean. The container holds the page counters, and
 * its mHotTakeBeans list holds one child HotTakeBean per entry of the "items" array. The three
 * counters and the array are required; if any of them is missing, the whole result becomes an
 * ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.HotTakeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门游戏页解析数据
 */
public class HotTakeHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		HotTakeBean mHotTakeBean = new HotTakeBean();
		Object result = mHotTakeBean;
		try {
			mHotTakeBean.totalCount = buffer.getString("totalCount");
			mHotTakeBean.currentPage = buffer.getString("currentPage");
			mHotTakeBean.pageCount = buffer.getString("pageCount");
			// 解析数据
			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int length = data.length();
				// An empty items array skips the loop, so the container comes back with its
				// counters set and an empty child list.
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						HotTakeBean itemhottakeBean = new HotTakeBean();
						JSONObject object = data.getJSONObject(i);
						// Item fields are read with optString, so a missing key gives an empty
						// string rather than an error, and a missing htimg gives just BASE_URL.
						itemhottakeBean.id = object.optString("id");
						itemhottakeBean.title = object.optString("title");
						itemhottakeBean.intro = object.optString("intro");
						itemhottakeBean.time = object.optString("time");
						itemhottakeBean.htimg = BaseApplication.BASE_URL+ object.optString("htimg");
						mHotTakeBean.mHotTakeBeans.add(itemhottakeBean);
					}
				}

			}

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}
}
