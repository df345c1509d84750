/*
 * Parses a code/message result. Code "0" gives a MyCenterEditFinishBean holding the message; any
 * other code gives an ErrorBean holding that message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.MyCenterEditFinishBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterEditFinishHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		MyCenterEditFinishBean mMyCenterEditFinishBean = new MyCenterEditFinishBean();
		Object result = mMyCenterEditFinishBean;
		try {
			if (buffer.getString("code").equals("0")) {
				mMyCenterEditFinishBean.message = buffer.getString("message");

			} else {
				ErrorBean mErrorBean = new ErrorBean();
				mErrorBean.error_message = buffer.getString("message");
				return mErrorBean;
			}

		} catch (JSONException e) {
			// A missing code or message key lands here, so this ErrorBean carries no
			// error_message.
			result = new ErrorBean();
		}

		return result;
	}

}
