/*
 * Turns a user-edit reply into a UserEditBean holding its message when code equals "0", or an
 * ErrorBean carrying the message otherwise.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.UserEditBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject data) {
		
		UserEditBean bean = new UserEditBean();
		try {
			// A missing code or message lands in the catch, giving an ErrorBean without a message.
			if (data.getString("code").equals("0")) {
				bean.message = data.getString("message");
			} else {
				ErrorBean errorBean = new ErrorBean();
				errorBean.error_message = data.getString("message");
				return errorBean;
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return bean;
	}

}
