/*
 * Turns a JSON object with id, title, actstate, actimg, time and intro into an ActionDetailBean,
 * prefixing the image path with the base_url string resource.
 */
package com.zenvinor.gamecenter.handler;

import android.content.Context;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.ActionDetailBean;
import com.zenvinor.gamecenter_cn.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailHandler extends BaseJSONObjectHandler {

	public ActionDetailHandler(Context mContext) {
	}

	@Override
	public Object parseJSON(JSONObject buffer) {
		ActionDetailBean mActionDetailBean = new ActionDetailBean();
		try {
			// A null buffer returns an empty bean, not an error.
			if (buffer != null) {
				mActionDetailBean.id = buffer.getString("id");
				mActionDetailBean.title = buffer.getString("title");
				mActionDetailBean.actstate = buffer.getString("actstate");
				// getString throws when a key is missing, so every field here is required and any
				// gap returns an ErrorBean. The image path is relative and gets the base URL
				// prepended.
				mActionDetailBean.actimg = BaseApplication.mContext.getString(R.string.base_url)+buffer.getString("actimg");
				
				mActionDetailBean.time = buffer.getString("time");
				mActionDetailBean.intro = buffer.getString("intro");

			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return mActionDetailBean;
	}
}
