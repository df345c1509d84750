/*
 * Builds a single PhotoShareBean from a share-detail object. It maps id, title, nickname and time
 * to the bean's share fields and turns both image paths into full addresses with
 * BaseApplication.BASE_URL.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.PhotoShareBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片分享详情界面数据解析
 * */

public class PhotoShareDetailHandler extends BaseJSONObjectHandler {
	@Override
	public Object parseJSON(JSONObject buffer) {
		PhotoShareBean mPhotoShareBean = new PhotoShareBean();
		Object result = mPhotoShareBean;
		try {
			// A null buffer skips all reads and returns the empty bean rather than an ErrorBean.
			if (buffer != null) {
				mPhotoShareBean.shareId = buffer.getString("id");
				mPhotoShareBean.shareContent = buffer.getString("title");
				mPhotoShareBean.nickName = buffer.getString("nickname");
				mPhotoShareBean.userPic = BaseApplication.BASE_URL + buffer.getString("userpic");
				mPhotoShareBean.sharePhoto = BaseApplication.BASE_URL+ buffer.getString("gxpic");
				mPhotoShareBean.shareDate = buffer.getString("time");
			}

		} catch (JSONException e) {
			// Any missing key discards the partly filled bean.
			result = new ErrorBean();
		}

		return result;
	}

}
