/*
 * Reads one news article's id, title, content and picture into a ZxDetailBean, prefixing the
 * picture path with BASE_URL.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.ZxDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxDetailHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject data) {
		ZxDetailBean bean;
		try {
			bean = new ZxDetailBean();

			// getString throws on any absent key, so a partial article returns an ErrorBean rather
			// than a half-filled bean.
			bean.id = data.getString("id");
			bean.titlepic = BaseApplication.BASE_URL + data.getString("titlepic");
			bean.title = data.getString("title");
			bean.content = data.getString("content");

		} catch (JSONException e) {
			return new ErrorBean();
		}
		return bean;
	}

}
