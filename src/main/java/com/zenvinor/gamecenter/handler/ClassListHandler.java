/*
 * Builds a ClassSoftBean whose mClassSoftBeans list holds one child bean per items entry, each
 * with total, class id, name and an absolute image URL.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.ClassSoftBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		ClassSoftBean mClassSoftBean = new ClassSoftBean();
		try {
			// A null buffer gives an empty bean. A missing items array or a non-object entry
			// returns an ErrorBean, and the items already parsed are discarded.
			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int length = data.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						ClassSoftBean itemClassSoftBean = new ClassSoftBean();
						JSONObject itemJsonObject = data.getJSONObject(i);
						itemClassSoftBean.total = itemJsonObject.optString("total");
						// The JSON key is the lowercase classid, while the bean field is classId.
						itemClassSoftBean.classId = itemJsonObject.optString("classid");
						itemClassSoftBean.classname = itemJsonObject.optString("classname");
						itemClassSoftBean.classimg = BaseApplication.BASE_URL
								+ itemJsonObject.optString("classimg");

						mClassSoftBean.mClassSoftBeans.add(itemClassSoftBean);
					}
				}
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return mClassSoftBean;
	}
}
