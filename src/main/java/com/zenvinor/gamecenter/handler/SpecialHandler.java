/*
 * Parses a paged topic list into a SpecialBean whose own fields hold the page counters and whose
 * mSpecialBeans list holds one SpecialBean per items entry, with its id, name and image. A missing
 * items key or a non-object entry makes getJSONArray or getJSONObject throw, and an ErrorBean is
 * returned.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.SpecialBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject data) {
		SpecialBean bean;
		try {
			bean = new SpecialBean();
			
			// optInt gives 0 for an absent or non-numeric counter, so these fields never lead to
			// an ErrorBean.
			bean.currentPage = data.optInt("currentPage");
			bean.totalCount = data.optInt("totalCount");
			bean.pageCount = data.optInt("pageCount");
			if(data != null){
				JSONArray items = data.getJSONArray("items");
				int length = items.length();
				
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						SpecialBean itemSpecialBean = new SpecialBean();
						JSONObject itemJsonObject = items.getJSONObject(i);
						itemSpecialBean.ztid = itemJsonObject.optString("ztid");
						itemSpecialBean.ztname = itemJsonObject.optString("ztname");
						// An absent ztimg leaves the image URL as BASE_URL alone.
						itemSpecialBean.ztimg = BaseApplication.BASE_URL + itemJsonObject.optString("ztimg");
			
						bean.mSpecialBeans.add(itemSpecialBean);
					}
				}
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return bean;
	}
}
