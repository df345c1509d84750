/*
 * Maps a user response onto a MyCenterBean. Six required keys are read with getString, userpic is
 * prefixed with BaseApplication.BASE_URL, and price is read as an optional value.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.MyCenterBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		MyCenterBean mMyCenterBean = new MyCenterBean();
		Object result = mMyCenterBean;
		try {
				mMyCenterBean.userid = buffer.getString("userid");
				mMyCenterBean.userstate = buffer.getString("userstate");
				mMyCenterBean.userpic = BaseApplication.BASE_URL + buffer.getString("userpic");
				mMyCenterBean.username = buffer.getString("username");
				mMyCenterBean.nikename = buffer.getString("nickname");
				mMyCenterBean.money = buffer.getString("money");
				// price is read with optString, so if it is absent realmoney is left as an empty
				// string instead of the result turning into an ErrorBean.
				mMyCenterBean.realmoney = buffer.optString("price");

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}

}
