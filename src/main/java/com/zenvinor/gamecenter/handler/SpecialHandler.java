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
			
			// optInt leaves a missing or non-numeric paging field at 0. Only a missing items array
			// or a bad item turns the result into an ErrorBean.
			bean.currentPage = data.optInt("currentPage");
			bean.totalCount = data.optInt("totalCount");
			bean.pageCount = data.optInt("pageCount");
			if(data != null){
				JSONArray deliveryArray = data.getJSONArray("items");
				int deliveryCount = deliveryArray.length();
				
				if (deliveryCount > 0) {
					for (int i = 0; i < deliveryCount; i++) {
						SpecialBean itemSpecialBean = new SpecialBean();
						JSONObject delivery = deliveryArray.getJSONObject(i);
						itemSpecialBean.ztid = delivery.optString("ztid");
						itemSpecialBean.ztname = delivery.optString("ztname");
						// BASE_URL is always prefixed to ztimg, so an absent ztimg still yields
						// BASE_URL alone.
						itemSpecialBean.ztimg = BaseApplication.BASE_URL + delivery.optString("ztimg");
			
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
