/*
 * Interprets the reply to a request to follow a friend. A "code" of "0" returns a SignBean with
 * the server message, and any other code or a JSON error returns an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.SignBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowFriendHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject=null;
		SignBean mSignBean = new SignBean();
		mObject=mSignBean;
		try {
			// getString throws if "code" is absent, which lands in the catch below.
			String code = buffer.getString("code");
			if(code.equals("0")){//收藏好友成功  
				mSignBean.message=buffer.getString("message");
			}else{
				mSignBean.message=buffer.getString("message");
				mObject=new ErrorBean();
			}
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}

}
