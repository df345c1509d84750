/*
 * Acts as an invisible bridge to PaymentActivity. It forwards every extra it was started with,
 * waits for the result, reports that result to the statically stored listener and then closes
 * itself. The listener must be set before launch, as FortumoInPay does.
 */
package com.zenvinor.gamecenter.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvinor.gamecenter.base.GameBaseActivity;

import mp.PaymentActivity;

public class PrePayActivity extends GameBaseActivity {

	public static class PaymentStatusReceiver extends BroadcastReceiver {

		private static final String TAG = "PaymentStatusReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private static final int REQUEST_CODE_PAY = 1111;

	/**
	 * Static, so every instance shares one listener and the latest setOnPayListener call wins.
	 */
	private static OnPayListener mOnPayListener;

	public static void setOnPayListener(OnPayListener onPayListener) {
		mOnPayListener = onPayListener;
	}

	public static interface OnPayListener {
		void onSuccess(String msg);

		void onFailure(int errorCode);
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void setContentLayout() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, PaymentActivity.class).putExtras(getIntent()), REQUEST_CODE_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 counts as success. Any other code, a cancel included, goes unchanged to
		// onFailure.
		if (resultCode == 1) {
			mOnPayListener.onSuccess("ok");
		} else {
			mOnPayListener.onFailure(resultCode);
		}
		PrePayActivity.this.finish();
	}

	@Override
	public void getDataFromServer() {
	}

}
