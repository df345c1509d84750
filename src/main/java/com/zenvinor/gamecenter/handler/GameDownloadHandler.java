/*
 * Reads the reply to a game download request. Here success is a "code" of "1", not "0", and yields
 * a GameDownloadBean with the server message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.GameDownloadBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject=null;
		GameDownloadBean mDownloadBean=new GameDownloadBean();
		try {
			mObject=mDownloadBean;
			String result=buffer.getString("code");
			if(result.equals("1")){		
			mDownloadBean.message=buffer.getString("message");
			
			}
			else{
				// Any other code, including "0", gives an ErrorBean whose error_message holds the
				// server message.
				ErrorBean mError = new ErrorBean();
				mError.error_message=buffer.getString("message");
				mObject=mError;	
				
			}
			
		} catch (JSONException e) {
			mObject=new ErrorBean();
		}
		return mObject;
	}

}
