/*
 * Copies seven required profile fields from the response into a MyCenterEditBean. The relative
 * userpic path is turned into a full address with BaseApplication.BASE_URL.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.MyCenterEditBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterEditHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		MyCenterEditBean mMyCenterEditBean = new MyCenterEditBean();
		Object result = mMyCenterEditBean;
		try {
			mMyCenterEditBean.userid = buffer.getString("userid");
			mMyCenterEditBean.userpic = BaseApplication.BASE_URL + buffer.getString("userpic");
			mMyCenterEditBean.email = buffer.getString("email");
			mMyCenterEditBean.phone = buffer.getString("phone");
			mMyCenterEditBean.oicq = buffer.getString("oicq");
			// The JSON key is "nickname" while the bean field is nikename; renaming either side
			// breaks this mapping.
			mMyCenterEditBean.nikename = buffer.getString("nickname");
			mMyCenterEditBean.address = buffer.getString("address");

		} catch (JSONException e) {
			// A single missing key replaces the whole bean with an ErrorBean.
			result = new ErrorBean();
		}

		return result;
	}

}
