/*
 * Collects upgrade entries from the items array into the mUpGradeBeans list of one UpGradeBean,
 * each carrying flag, package name, version fields, id and BASE_URL-prefixed download and icon
 * URLs. Unlike the other handlers it never returns an ErrorBean: a JSONException is printed and
 * whatever bean was built so far is returned, or null if the items array itself could not be read.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.UpGradeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject data) {
		UpGradeBean bean = null;
		try {
			JSONArray items = data.getJSONArray("items");
			int count = items.length();
			for (int i = 0; i < count; i++) {
				// one result bean collects every item; stays null when there are none
				if (bean == null) {
					bean = new UpGradeBean();
				}
				JSONObject upgrade = items.getJSONObject(i);
				UpGradeBean itemUpGradeBean = new UpGradeBean();
				itemUpGradeBean.flag = upgrade.optString("flag");
				itemUpGradeBean.packageName = upgrade.optString("packageName");
				itemUpGradeBean.flashurl = BaseApplication.BASE_URL + upgrade.optString("flashurl");
				itemUpGradeBean.version = upgrade.optString("version");
				itemUpGradeBean.versionname = upgrade.optString("versionname");
				itemUpGradeBean.id = upgrade.optInt("id");
				itemUpGradeBean.icon = BaseApplication.BASE_URL + upgrade.optString("icon");
				bean.mUpGradeBeans.add(itemUpGradeBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
