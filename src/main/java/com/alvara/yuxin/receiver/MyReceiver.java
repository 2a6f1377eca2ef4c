/*
 * Handles broadcasts from the push SDK. Any broadcast carrying a non-empty extra payload sets a
 * static flag, posts a message with what = 1 to HomeFragment's handler, and is then dispatched on
 * its action string. Registration, custom messages, rich-push callbacks and connection changes are
 * only logged. An opened notification parses the payload with Gson and starts MessageActivity.
 * Everything runs inside one try block, so any exception is logged and the rest of that
 * broadcast's handling is skipped.
 */
package com.alvara.yuxin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alvara.yuxin.home.HomeFragment;
import com.alvara.yuxin.message.MessageActivity;
import com.alvara.yuxin.util.Logger;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushMyReceiver";
	/**
	 * Set to true by every broadcast with a non-empty extra; nothing in this class ever resets it.
	 */
	public static boolean HasMessage = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			// All handling, including the action dispatch below, depends on this payload, so a
			// broadcast whose extra string is missing or empty is ignored entirely.
			if(!TextUtils.isEmpty(extra)){
				HasMessage = true;
				Message message = new Message();
				message.what = 1;
				HomeFragment.handler.sendMessage(message);
				Log.e(TAG, "onReceive1111: " + extra.toString() );
				if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
					String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
					Logger.e(TAG, "[MyReceiver] 接收Registra tion Id : " + regId);

				} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
					Logger.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

				} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
					// 通知到达时不做处理
				} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
					Logger.e(TAG, "[MyReceiver] 用户点击打开了通知");
					Gson gson = new Gson();
					// If the payload is not valid JSON for JPushBean, Gson throws here and the
					// catch below runs, so MessageActivity is not started.
					JPushBean jPushBean = gson.fromJson(extra, JPushBean.class);
					// The receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required.
					context.startActivity(new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

				} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
					Logger.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

				} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
					boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
					Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
				} else {
					Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
				}
			}
		} catch (Exception e){
			Log.e(TAG, "onReceive: " + e );
			e.printStackTrace();
		}

	}
}
