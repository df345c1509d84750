/*
 * Turns the "items" array of a push-message response into child PushBeans on one container
 * PushBean. It also copies the first item's title onto the container. No path here returns an
 * ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.PushBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 推送消息界面解析数据 
 */
public class PushMassageListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		PushBean mPushBean = new PushBean();
		try {
			JSONArray items = buffer.getJSONArray("items");
			int length = items.length();
			for (int i = 0; i < length; i++) {
				PushBean itemPushBean = new PushBean();
				JSONObject object = items.getJSONObject(i);
				itemPushBean.id = object.optString("id");
				itemPushBean.title = object.optString("title");
				itemPushBean.newstime = object.optString("newstime");
				itemPushBean.elseurl = object.optString("elseurl");
				itemPushBean.titlepic = BaseApplication.BASE_URL+ object.optString("titlepic");
				mPushBean.mPushBeans.add(itemPushBean);
				// Only the first item sets the container title, so an empty array leaves it unset.
				if (i == 0) mPushBean.title = itemPushBean.title;
			}

		} catch (JSONException e) {
			// On a JSON error the stack trace is printed, and the bean is still returned with
			// whatever items were added before the failure.
			e.printStackTrace();
		}

		return mPushBean;
	}

}
