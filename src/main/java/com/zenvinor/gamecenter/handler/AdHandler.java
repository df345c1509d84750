/*
 * Parses an ad list into an AdBean holding interface_name and one child AdBean per items entry.
 * Each child copies the parent's interface_name and gets an absolute titlepic URL.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.AdBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		AdBean mAdBean = new AdBean();
		mAdBean.interface_name = buffer.optString("interface_name");
		try {
			// A missing items array or a malformed entry is only logged. The bean is still
			// returned with whatever items were added before the exception, never an ErrorBean.
			JSONArray data = buffer.getJSONArray("items");
			int length = data.length();
			for (int i = 0; i < length; i++) {
				AdBean itemAdBean = new AdBean();
				JSONObject itemJsonObject = data.getJSONObject(i);
				// optInt gives 0 when id or gameid is missing or not numeric.
				itemAdBean.id = itemJsonObject.optInt("id");
				itemAdBean.titlepic = BaseApplication.BASE_URL
						+ itemJsonObject.optString("titlepic");
				itemAdBean.titleurl = itemJsonObject.optString("titleurl");
				itemAdBean.gameid = itemJsonObject.optInt("gameid");
				itemAdBean.interface_name = mAdBean.interface_name;
				mAdBean.mAdBeans.add(itemAdBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAdBean;
	}

}
