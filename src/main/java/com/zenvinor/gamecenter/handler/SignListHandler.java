/*
 * Turns a sign-in record page into a SignListBean: the page counters are copied as strings onto
 * the outer bean, and each items entry becomes its own SignListBean with date and username,
 * appended to mSignListBeans. A missing counter or items key, or a non-object entry, returns an
 * ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.SignListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//签到记录列表
public class SignListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject data) {
		
		SignListBean bean;
		try {
			bean = new SignListBean();

			bean.currentPage = data.getString("currentPage");
			bean.totalCount = data.getString("totalCount");
			bean.pageCount = data.getString("pageCount");
			if(data != null){
				JSONArray items = data.getJSONArray("items");
				int itemCount = items.length();
				
				if (itemCount > 0) {
					for (int i = 0; i < itemCount; i++) {
						SignListBean itemSignListBean = new SignListBean();
						JSONObject item = items.getJSONObject(i);
						// optString leaves an empty string for a missing field instead of failing.
						itemSignListBean.date = item.optString("date");
						itemSignListBean.username = item.optString("username");
			
						
						bean.mSignListBeans.add(itemSignListBean);
					}
				}
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return bean;
	}

}
