/*
 * Parses a paged gift catalogue into a HgiftBean. The paging counts are kept as strings, and each
 * "items" entry becomes a HgiftBean in mHgiftBeans, in array order, holding id, money, giftname
 * and giftpic. An empty array gives an empty list. A missing paging key, a missing "items" array
 * or a non-object entry throws, and the method returns an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.HgiftBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListHandler extends BaseJSONObjectHandler {
	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		try {
			HgiftBean mHgiftBean = new HgiftBean();
			mObject=mHgiftBean;
			mHgiftBean.currentPage = buffer.getString("currentPage");
			mHgiftBean.totalCount = buffer.getString("totalCount");
			mHgiftBean.pageCount = buffer.getString("pageCount");
			if (buffer != null) {
				
				JSONArray data =buffer.getJSONArray("items");
				int size = data.length();
				if(size>0){
					for (int i = 0; i < size; i++) {
						HgiftBean bean=new HgiftBean();
						JSONObject jobj=data.getJSONObject(i);
						bean.id= jobj.optString("id");
						bean.money = jobj.optString("money");
						bean.giftname = jobj.optString("giftname");
						// giftpic is a path appended to BASE_URL, so an absent giftpic leaves only
						// BASE_URL.
						bean.giftpic = BaseApplication.BASE_URL+jobj.optString("giftpic");
						mHgiftBean.mHgiftBeans.add(bean);
						
					}
				}
			}
				
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}
}
