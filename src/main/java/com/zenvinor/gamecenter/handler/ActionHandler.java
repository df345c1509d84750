/*
 * Parses a paged list response into an ActionBean. Its top-level fields hold the paging counts,
 * and its mActionBeans list holds one child ActionBean per entry in items.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.ActionBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		ActionBean mActionBean = new ActionBean();
		try {
			// A null buffer yields an empty bean. The three paging keys and items are required,
			// and a missing one returns an ErrorBean that discards any items already parsed.
			if (buffer != null) {
				mActionBean.totalCount = buffer.getString("totalCount");
				mActionBean.currentPage = buffer.getString("currentPage");
				mActionBean.pageCount = buffer.getString("pageCount");
				JSONArray data = buffer.getJSONArray("items");
				int length = data.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						ActionBean itemActionBean = new ActionBean();
						JSONObject itemJsonObject = data.getJSONObject(i);
						// Item fields use optString, so a missing field becomes an empty string
						// instead of failing the whole parse.
						itemActionBean.id = itemJsonObject.optString("id");
						itemActionBean.title = itemJsonObject.optString("title");
						itemActionBean.usercount = itemJsonObject
								.optString("usercount");
						itemActionBean.time = itemJsonObject.optString("time");
						// With a missing actimg, the item gets BASE_URL alone.
						itemActionBean.actimg = BaseApplication.BASE_URL
								+ itemJsonObject.optString("actimg");

						mActionBean.mActionBeans.add(itemActionBean);
					}
				}
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return mActionBean;
	}
}
