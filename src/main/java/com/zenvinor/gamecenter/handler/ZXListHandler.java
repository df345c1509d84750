/*
 * Parses a paged news list into one ZiXunListBean: the page counters are read as strings onto the
 * outer bean, and each items entry becomes a ZiXunListBean with id, title and a BASE_URL-prefixed
 * picture URL, added to mZiXunListBeans in array order. Missing counters or items, or a non-object
 * entry, return an ErrorBean, discarding entries already parsed.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.ZiXunListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject data) {
		ZiXunListBean mZiXunListBean;
		try {
			mZiXunListBean = new ZiXunListBean();
			
			mZiXunListBean.currentPage = data.getString("currentPage");
			mZiXunListBean.totalCount = data.getString("totalCount");
			mZiXunListBean.pageCount = data.getString("pageCount");
			if(data != null){
				JSONArray items = data.getJSONArray("items");
				int itemCount = items.length();
				
				// An empty items array yields the bean with its counters set and an empty list.
				if (itemCount > 0) {
					for (int i = 0; i < itemCount; i++) {
						ZiXunListBean itemZiXunListBean = new ZiXunListBean();
						JSONObject itemJsonObject = items.getJSONObject(i);
						itemZiXunListBean.id = itemJsonObject.optString("id");
						itemZiXunListBean.title = itemJsonObject.optString("title");
						itemZiXunListBean.titlepic = BaseApplication.BASE_URL + itemJsonObject.optString("titlepic");
						
						mZiXunListBean.mZiXunListBeans.add(itemZiXunListBean);
					}
				}
			}
		} catch (JSONException e) {
			return new ErrorBean();
		}
		return mZiXunListBean;
	}
}
