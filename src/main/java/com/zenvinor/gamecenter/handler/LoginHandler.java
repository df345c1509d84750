/*
 * Parses a login response into a LoginBean holding userid, message and username when code is "0".
 * For any other code it returns an ErrorBean carrying the server message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.LoginBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		LoginBean mLoginBean = new LoginBean();
		Object result = mLoginBean;
		try {
			// The code is compared as a string, so only the exact text "0" takes the success
			// branch.
			if (buffer.getString("code").equals("0")) {

				mLoginBean.userid = buffer.getString("userid");
				mLoginBean.message = buffer.getString("message");
				mLoginBean.username = buffer.getString("username");

			} else {
				ErrorBean mErrorBean = new ErrorBean();
				mErrorBean.error_message = buffer.getString("message");
				return mErrorBean;
			}

		} catch (JSONException e) {
			// A missing code, or a missing user field on success, ends here with an ErrorBean that
			// has no message.
			result = new ErrorBean();
		}

		return result;
	}

}
