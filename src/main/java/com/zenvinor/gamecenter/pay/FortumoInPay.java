/*
 * Starts a payment by storing the caller's listener on PrePayActivity and then launching that
 * activity with the amount, charge point, serial number and description packed as string extras.
 */
package com.zenvinor.gamecenter.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FortumoInPay {

	public void pay(Context context, double amount, String  chargePoint, String  serialNum, String  describe,PrePayActivity.OnPayListener onPayListener) {
		PrePayActivity.setOnPayListener(onPayListener);
		Intent intent = new Intent();
		intent.setClass(context, PrePayActivity.class);
		Bundle bundle =  new Bundle();
		// The double is turned into text, so 2 becomes "2.0" and 1.5 becomes "1.5".
		bundle.putString("amount", String.valueOf(amount));
		bundle.putString("chargePoint", chargePoint);
		bundle.putString("serialNum", serialNum);
		bundle.putString("describe", describe);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
