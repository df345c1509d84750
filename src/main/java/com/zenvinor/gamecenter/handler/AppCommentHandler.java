/*
 * Maps a response's code field to a result: "1" gives Boolean true, "0" or a missing code gives an
 * ErrorBean, and any other value gives Boolean false.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCommentHandler extends BaseJSONObjectHandler {
	@Override
	public Object parseJSON(JSONObject buffer) {

		Boolean commentBoolean = Boolean.valueOf(false);
		try {
			String status = buffer.getString("code");
			if (status.equals("1")) {
				commentBoolean = Boolean.valueOf(true);
			} else if (status.equals("0")) {
				return new ErrorBean();
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return commentBoolean;
	}

}
