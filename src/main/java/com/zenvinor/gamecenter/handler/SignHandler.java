/*
 * Parses a code/message result. When code equals "0", the message is stored on a SignBean;
 * otherwise an ErrorBean is returned with error_message set to the server message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.SignBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到解析
 */
public class SignHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		SignBean mSignBean = new SignBean();
		Object result = mSignBean;
		try {
			if (buffer.getString("code").equals("0")) {
				mSignBean.message = buffer.getString("message");
			} else {
				ErrorBean mErrorBean = new ErrorBean();
				mErrorBean.error_message = buffer.getString("message");
				return mErrorBean;
			}

		} catch (JSONException e) {
			// A missing code or message ends here with an ErrorBean whose error_message is unset.
			result = new ErrorBean();
		}

		return result;
	}
}
