/*
 * Copies one gift's detail record into a HgiftDetailBean; the record is a flat object with no
 * paging or items. The giftpic path is prefixed with BASE_URL. Every field is read with getString,
 * so a single missing key throws and the result becomes an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.HgiftDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailHandler extends BaseJSONObjectHandler {
	
	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject = null;
		HgiftDetailBean mHgiftDetailBean = null;
		try {
			// A null buffer skips parsing, and the method returns null rather than a bean.
			if (buffer != null) {
				mHgiftDetailBean = new HgiftDetailBean();
				mObject=mHgiftDetailBean;
				mHgiftDetailBean.userid=buffer.getString("userid");
				mHgiftDetailBean.email=buffer.getString("email");
				mHgiftDetailBean.phone=buffer.getString("phone");
				mHgiftDetailBean.giftpic=BaseApplication.BASE_URL+buffer.getString("giftpic");
				mHgiftDetailBean.oicq=buffer.getString("oicq");
				mHgiftDetailBean.address=buffer.getString("address");
				mHgiftDetailBean.id=buffer.getString("id");
				mHgiftDetailBean.money=buffer.getString("money");
				mHgiftDetailBean.giftname=buffer.getString("giftname");
				mHgiftDetailBean.introduce=buffer.getString("introduce");
				
			}
		} catch (JSONException e) {
			mObject = new ErrorBean();
		}
		return mObject;
	}
	

}
