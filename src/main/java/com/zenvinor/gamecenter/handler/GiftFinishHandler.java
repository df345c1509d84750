/*
 * Reads the outcome of finishing a gift request. A "code" of "0" returns a GiftFinishBean with the
 * server message, and any other code returns an ErrorBean whose error_message holds that message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.GiftFinishBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftFinishHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject=null;
		GiftFinishBean mGiftFinish =new GiftFinishBean();
		try {
			mObject=mGiftFinish;
			String result=buffer.getString("code");
			if(result.equals("0")){
				mGiftFinish.message=buffer.getString("message");
				
			}else{
				ErrorBean mError = new ErrorBean();
				mError.error_message=buffer.getString("message");
				mObject=mError;
			}
			
		} catch (JSONException e) {
			// A missing "code" or "message" leads here, giving an ErrorBean with no message.
			mObject=new ErrorBean();
		}
		return mObject;
	}

}
