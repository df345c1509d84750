/*
 * Parses a code/message result. When code is "0", the message goes into a JoinActionBean.
 * Otherwise an ErrorBean holding the server's message is returned.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.JoinActionBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加活动结果解析
 */
public class JoinActionHandler extends BaseJSONObjectHandler {
	@Override
	public Object parseJSON(JSONObject buffer) {
		JoinActionBean mJoinActionBean = new JoinActionBean();
		Object result = mJoinActionBean;
		try {
			if (buffer.getString("code").equals("0")) {

				mJoinActionBean.message = buffer.getString("message");

			} else {

				ErrorBean mErrorBean = new ErrorBean();
				mErrorBean.error_message = buffer.getString("message");
				return mErrorBean;
			}

		} catch (JSONException e) {
			// Reached when code or message is missing; this ErrorBean has no error_message set.
			result = new ErrorBean();
		}

		return result;
	}

}
