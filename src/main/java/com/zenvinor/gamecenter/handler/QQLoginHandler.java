/*
 * Copies code, message, username, userid, nickname and userpic into a QQLoginBean without checking
 * the code, so the caller has to inspect code itself. Any missing key gives an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.QQLoginBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录返回的JSON数据的解析
 * 
 */
public class QQLoginHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		QQLoginBean mQQLoginBean = new QQLoginBean();
		Object result = mQQLoginBean;
		try {
			mQQLoginBean.code = buffer.getString("code");
			mQQLoginBean.message = buffer.getString("message");
			mQQLoginBean.username = buffer.getString("username");
			mQQLoginBean.userid = buffer.getString("userid");
			mQQLoginBean.nickname = buffer.getString("nickname");
			// userpic is stored as received, without the BASE_URL prefix that several other
			// handlers add.
			mQQLoginBean.userpic = buffer.getString("userpic");

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}

}
