/*
 * Receives JPush broadcasts and routes them by action. A custom message is parsed as JSON into
 * JpushModel and handled by its code: code 101 forces a logout, and every other code sets the
 * "messagekey" flag and sends local broadcasts named by ReportFragment constants. For an opened
 * notification, the extras JSON is parsed twice, first into JpushBaseModel and then its msg into
 * JpushModel, to choose which screen to start. Registration ids and plain received notifications
 * are only logged.
 */
package com.orange.inforetailer.mservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.orange.inforetailer.activity.issue.Issue;
import com.orange.inforetailer.activity.me.MyMessage;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.mcustom.popwindow.SuspendDialog;
import com.orange.inforetailer.model.NetModel.JpushBaseModel;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.umeng.socialize.utils.Log;

public class MyJpushReceive extends BroadcastReceiver{
	public String TAG = "TAG";
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "onReceive - " + intent.getAction());

			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.d(TAG, "[MyReceiver] " + "接收Registration Id : " + regId);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "收到了自定义消息。消息内容是："+bundle.getString(JPushInterface.EXTRA_MESSAGE));
				String response=bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Gson gson = new Gson();
				// Parsing happens before the emptiness check; Gson returns null for empty input,
				// and the check below then returns.
				JpushModel mode = gson.fromJson(response,JpushModel.class);
				if (TextUtils.isEmpty(response) || mode==null) {
					return ;
				}
				// Code 101 means the account was signed in elsewhere; if showing the floating
				// dialog throws, the fallback clears all stored preferences and notifications,
				// stops push and exits the app.
				if (mode.code == 101) {
					//上线掉线
					try {//在当前界面调了接口
						new SuspendDialog().createFloatView(context);
					}catch (Exception e){//没有在当前界面调接口
						CommonUtil.showToast(context, "您的账号已在其他设备登录，您已被迫下线！");
						//清空用户登陆状态
						SharePrefUtil.clear(context);
						JPushInterface.clearAllNotifications(context);
						JPushInterface.stopPush(context);
						ScreenManager.getScreenManager().AppExit();
					}
				} else if (mode.code == 102){
					SharePrefUtil.saveBoolean(context,"messagekey",true);
					Intent mIntent = new Intent(ReportFragment.MESSAGETIP);
					LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
					Intent mIntent2 = new Intent(ReportFragment.UPDATA);
					LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
				} else {
					SharePrefUtil.saveBoolean(context,"messagekey",true);
					Intent mIntent = new Intent(ReportFragment.MESSAGETIP);
					LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
				}

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "收到了通知");
				// 在这里可以做些统计，或者做些其他工作
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Log.d(TAG, "用户点击打开了通知::"+bundle.getString(JPushInterface.EXTRA_EXTRA));
				// The extras hold a wrapper whose msg is itself a JSON string, so two parses are
				// needed; for example, a msg that parses to code 102 and reportId 7 starts Report
				// with id "7" and type 1.
				String response=bundle.getString(JPushInterface.EXTRA_EXTRA);
				if (TextUtils.isEmpty(response)) {
					return ;
				}
				Gson gson = new Gson();
				JpushBaseModel m = gson.fromJson(response.trim(),JpushBaseModel.class);
				if (m == null || TextUtils.isEmpty(m.getMsg())) {
					return ;
				}
				JpushModel mode = gson.fromJson(m.getMsg().trim(),JpushModel.class);
				if (TextUtils.isEmpty(response) || mode==null) {
					return ;
				}
				if (mode.code == 102){
					int root = mode.getReportId();
					Intent i = new Intent(context, Report.class);
					// NEW_TASK is required because the context here belongs to a receiver, not an
					// Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The report id is passed as a String built from the int, not as an int extra.
					i.putExtra("id",root +"");
					i.putExtra("type",1);
					context.startActivity(i);
				} else if(mode.code == 103){
					int root = mode.getReportId();
					Intent i = new Intent(context, Report.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("id",root +"");
					i.putExtra("type",4);
					context.startActivity(i);

				}else if(mode.code == 104){
					Intent i = new Intent(context, MyMessage.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else if (mode.code == 105){
					Intent i = new Intent(context, Issue.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("type",1);
					context.startActivity(i);
				}
			} else {
				Log.d(TAG, "Unhandled intent - " + intent.getAction());
			}
		}





}
