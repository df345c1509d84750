/*
 * Parses a code/message result. Code "0" gives a SharePhotoBean carrying the message; any other
 * code, or a missing key, gives an ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.SharePhotoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享图片解析
 */
public class SharePhotoHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		SharePhotoBean mSharePhotoBean = new SharePhotoBean();
		Object result = mSharePhotoBean;
		try {
			if (buffer.getString("code").equals("0")) {
				mSharePhotoBean.message = buffer.getString("message");
			} else {
				mSharePhotoBean.message = buffer.getString("message");
				// This ErrorBean is new and carries no error_message; the message is set only on
				// mSharePhotoBean.
				return new ErrorBean();
			}

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}
}
