/*
 * Parses a result-code response. Code "0" fills an IngLatBean with the server message. Any other
 * code returns an ErrorBean carrying that message. A missing code or message key gives an
 * ErrorBean without a message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.IngLatBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IngLatHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		IngLatBean mIngLatBean = new IngLatBean();
		Object result = mIngLatBean;
		try {
			if (buffer.getString("code").equals("0")) {
				mIngLatBean.message = buffer.getString("message");
			} else {
				ErrorBean mErrorBean = new ErrorBean();
				mErrorBean.error_message = buffer.getString("message");
				return mErrorBean;
			}

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}
}
