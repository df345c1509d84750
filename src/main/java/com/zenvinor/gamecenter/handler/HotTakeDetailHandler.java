/*
 * Turns one detail JSON object into a HotTakeDetailBean. It reads five required string fields and
 * prefixes the image path with BaseApplication.BASE_URL.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.HotTakeDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTakeDetailHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		HotTakeDetailBean mHotTakeDetailBean = new HotTakeDetailBean();
		Object result = mHotTakeDetailBean;
		try {
			mHotTakeDetailBean.title = buffer.getString("title");
			// The stored value is BASE_URL followed directly by the htimg string, with no
			// separator added, so the two must join up as they are.
			mHotTakeDetailBean.htimg = BaseApplication.BASE_URL+ buffer.getString("htimg");
			mHotTakeDetailBean.time = buffer.getString("time");
			mHotTakeDetailBean.intro = buffer.getString("intro");
			mHotTakeDetailBean.id = buffer.getString("id");
 
		} catch (JSONException e) {
			// One missing key throws away the partly filled bean and returns an ErrorBean instead.
			result = new ErrorBean();
		}

		return result;
	}

}
