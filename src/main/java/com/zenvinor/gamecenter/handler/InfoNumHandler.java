/*
 * Reads totalCount and signstate from the response into an InfocenterBean, keeping both as
 * strings. If either key is missing, the caller gets an ErrorBean instead.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.InfocenterBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息主页面的数据解析
 */
public class InfoNumHandler extends BaseJSONObjectHandler {
	@Override
	public Object parseJSON(JSONObject buffer) {
		InfocenterBean mInfocenterBean = new InfocenterBean();
		Object result = mInfocenterBean;
		try {
			mInfocenterBean.totalCount = buffer.getString("totalCount");
			mInfocenterBean.signstate = buffer.getString("signstate");

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}
}
