/*
 * Maps the reply to a follow action onto a result object. A "code" of "0" gives a
 * FollowSpecialBean with the server message, and any other code gives an ErrorBean holding that
 * message in error_message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.FollowSpecialBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		FollowSpecialBean mFollowSpecialBean = new FollowSpecialBean();
		mObject = mFollowSpecialBean;
		try {
			String result = buffer.getString("code");
			if (result.equals("0")) {
				mFollowSpecialBean.message = buffer.getString("message");
				
			} else {
				ErrorBean mError = new ErrorBean();
				mError.error_message = buffer.getString("message");
				mObject = mError;

			}
		} catch (JSONException e) {
			// A missing "code" or "message" key ends in an ErrorBean without a message.
			mObject = new ErrorBean();
		}
		return mObject;
	}
	

}
