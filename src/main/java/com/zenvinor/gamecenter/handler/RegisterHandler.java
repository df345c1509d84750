package com.zenvinor.gamecenter.handler;

import android.annotation.SuppressLint;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.RegisterBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code "0" requires all five user fields, and code "1" returns an ErrorBean with the message. Any other code
 * returns the RegisterBean with no fields set.
 */
@SuppressLint("ShowToast")
public class RegisterHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		RegisterBean mRegisterBean = new RegisterBean();
		Object result = mRegisterBean;
		try {
			// A missing key at any step returns a bare ErrorBean.
			String status = buffer.getString("code");
			if (status.equals("0")) {
				mRegisterBean.userid = buffer.getString("userid");
				mRegisterBean.username = buffer.getString("username");
				mRegisterBean.nickname = buffer.getString("nickname");
				mRegisterBean.userpic = buffer.getString("userpic");
				mRegisterBean.message = buffer.getString("message");

			} else if (status.equals("1")) {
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
