/*
 * Starts BackgroungService whenever this receiver gets a broadcast, whatever the intent's action,
 * so message polling begins without the app being opened.
 */
package com.zenvinor.gamecenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvinor.gamecenter.service.BackgroungService;

/**
 * 监听手机启动后立即启动后台消息接收服务
 * 
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent in = new Intent(context, BackgroungService.class);
		context.startService(in);
	}
}
