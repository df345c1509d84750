/*
 * Reads one topic's state, id, name, intro and image into a single SpecialListBean, returning an
 * ErrorBean if any of those five keys is missing. The Context passed to the constructor is only
 * stored; parseJSON does not use it.
 */
package com.zenvinor.gamecenter.handler;

import android.content.Context;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.SpecialListBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialListHandler extends BaseJSONObjectHandler {
	private Context mContext;

	public SpecialListHandler(Context ctx) {
		mContext = ctx;
	}

	@Override
	public Object parseJSON(JSONObject data) {
		SpecialListBean bean;
		try {
			bean = new SpecialListBean();
			// A null object gives back an empty bean rather than an ErrorBean.
			if (null != data) {
				bean.ztstate = data.getString("ztstate");
				bean.ztid = data.getString("ztid");
				bean.ztname = data.getString("ztname");
				bean.intro = data.getString("intro");
				bean.ztimg = BaseApplication.BASE_URL + data.getString("ztimg");
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return bean;
	}

}
