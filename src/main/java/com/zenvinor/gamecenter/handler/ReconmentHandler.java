/*
 * Parses a code/message result. Code "0" returns a ReconmentBean holding the message; any other
 * code returns a new ErrorBean.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.ReconmentBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐结果解析
 */
public class ReconmentHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		ReconmentBean mReconmentBean = new ReconmentBean();
		Object result = mReconmentBean;
		try {
			if (buffer.getString("code").equals("0")) {
				mReconmentBean.message = buffer.getString("message");
			} else {
				mReconmentBean.message = buffer.getString("message");
				// This ErrorBean is newly created with no error_message, and the message read just
				// above stays on mReconmentBean, which is not returned.
				return new ErrorBean();
			}

		} catch (JSONException e) {
			result = new ErrorBean();
		}

		return result;
	}
}
