/*
 * Receives push SDK broadcasts, sends a "jason.broadcast.notice" broadcast to the app for each
 * one, then branches on the intent action. Only the notification-opened action does more than log:
 * it brings Init to the front. A private helper fills a notification builder from the bundle's
 * title and message extras. Any exception inside onReceive is caught and dropped, so a failing
 * branch ends silently.
 */
package com.ixlazo.data.module.jgpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ixlazo.data.R;
import com.ixlazo.data.module.page.Init;

public class MyReceiver extends BroadcastReceiver{
	private static final String TAG = "JIGUANG-Example";
	private static final String action = "jason.broadcast.notice";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			System.out.println("我在极光里面。我要重新启动");
			// The notice goes out before the action is examined, so every intent this receiver
			// gets triggers it, whatever its action.
			Intent intent1 = new Intent(action);
			context.sendBroadcast(intent1);
			// The literal comes first in each comparison, so a null action matches nothing and
			// falls through to the final else.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				// The registration id is read but not kept, so this branch has no effect beyond
				// logging.
				bundle.getString("cn.jpush.android.REGISTRATION_ID");
				System.out.println("我是推送已0");
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				System.out.println("我是推送已1");
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				System.out.println("我是推送已2");
				System.out.println("我是推送已21");
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				System.out.println("我是推送已点击打开通知");

				System.out.println("MyReceiver我在不运行了。我要重新启动");
				Intent intent2 = new Intent(context, Init.class);
				// NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP
				// removes any activities stacked above an existing Init.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				System.out.println("我是推送已4");
			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
				System.out.println("我是推送已aaaaa5");
			} else {
				System.out.println("我是推送已6");
			}
		} catch (Exception e) {
		}
	}



	// 构建通知
	private void processCustomMessage(Context context, Bundle bundle) {
			//NotificationManager定义通知栏的对象manager
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The ticker and the title both come from the TITLE extra, and the body text comes
			// from the MESSAGE extra.
			Notification notification = null;
			//NotificationCompat.Builder创建notification
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			//ticker是状态栏的显示的提示
			mBuilder.setTicker(bundle.getString("cn.jpush.android.TITLE"));
			//第一行内容  通常作为通知栏标题
			mBuilder.setContentTitle(bundle.getString("cn.jpush.android.TITLE"));
			//第二行内容 通常是通知正文
			mBuilder.setContentText(bundle.getString("cn.jpush.android.MESSAGE"));
			//可以点击通知栏的删除按钮删除
			mBuilder.setAutoCancel(true);
			//系统状态栏显示的小图标
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);

			notification = mBuilder.build();
			//震动和呼吸灯
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
			//FLAG_AUTO_CANCEL 通知栏上点击此通知后自动清除此通知
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
	}
}
