/*
 * Reads the advertpic path from a response and returns it as an absolute URL inside an
 * AdWelcomeBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.AdWelcomeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWelcomeHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		// Stays null when the buffer is null, so callers can receive null. A missing advertpic
		// returns an ErrorBean instead.
		AdWelcomeBean mAdWelcomeBean = null;
		try {
			if (buffer != null) {
				mAdWelcomeBean = new AdWelcomeBean();
				mAdWelcomeBean.advertpic = BaseApplication.BASE_URL
						+ buffer.getString("advertpic");
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return mAdWelcomeBean;
	}
}
