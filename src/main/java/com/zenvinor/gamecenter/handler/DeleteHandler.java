/*
 * Reads the reply to a delete request. A "code" of "0" yields a DeleteBean holding the server
 * message, and any other code yields an ErrorBean carrying that message in error_message.
 */
package com.zenvinor.gamecenter.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.DeleteBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject buffer) {
		Object mObject=null;
		DeleteBean mDeleteBean=new DeleteBean();
		try {
			mObject=mDeleteBean;
			String result=buffer.getString("code");
			if(result.equals("0")){		
			mDeleteBean.message=buffer.getString("message");

			}
			else{
				ErrorBean mError = new ErrorBean();
				mError.error_message=buffer.getString("message");
				mObject=mError;	
		
				
			}
		} catch (JSONException e) {
			// A missing "code" or "message" key ends here, with an ErrorBean that has no message.
			mObject=new ErrorBean();
		}
		return mObject;
	}

}
