/*
 * Parses a paged photo-share list into a container PhotoShareBean. The page counters are stored on
 * the container, and each "items" element becomes a child PhotoShareBean in mPhotoShareBeans. A
 * missing counter or items array makes the result an ErrorBean, while missing fields inside an
 * item only become empty strings.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.PhotoShareBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片分享数据解析
 * */
public class PhotoShareListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		PhotoShareBean mPhotoShareBean = new PhotoShareBean();
		Object result = mPhotoShareBean;
		try {
			mPhotoShareBean.currentPage = buffer.getString("currentPage");
			mPhotoShareBean.totalCount = buffer.getString("totalCount");
			mPhotoShareBean.pageCount = buffer.getString("pageCount");

			if (buffer != null) {
				JSONArray data = buffer.getJSONArray("items");
				int length = data.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						PhotoShareBean itemPhotoShareBean = new PhotoShareBean();
						JSONObject object = data.getJSONObject(i);
						itemPhotoShareBean.userName = object.optString("username");
						itemPhotoShareBean.nickName = object.optString("nickname");
						// In list items the share id comes from the key gxid, whereas the detail
						// response reads it from id.
						itemPhotoShareBean.shareId = object.optString("gxid");
						itemPhotoShareBean.sharePhoto = BaseApplication.BASE_URL+ object.optString("gxpic");
						itemPhotoShareBean.shareContent = object.optString("title");
						itemPhotoShareBean.shareDate = object.optString("time");
						// Both image fields get the base-address prefix, so a missing userpic
						// becomes just BASE_URL.
						itemPhotoShareBean.userPic = BaseApplication.BASE_URL + object.optString("userpic");

						mPhotoShareBean.mPhotoShareBeans.add(itemPhotoShareBean);
					}
				}

			}

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}

}
