/*
 * Copies the message and code fields of a response into a BuyGameBean as strings. If either key is
 * missing it returns an ErrorBean; code is not interpreted here.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.BuyGameBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGameHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		BuyGameBean mBuyGameBean = new BuyGameBean();
		try {
			mBuyGameBean.message = buffer.getString("message");
			mBuyGameBean.code = buffer.getString("code");
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return mBuyGameBean;
	}
}
