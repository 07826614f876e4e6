/*
 * Starts MyService on any broadcast it receives, unless a scan of running services finds a
 * MyService under this app's uid. The scan is public, so it can also be called from outside this
 * receiver.
 */
package com.ixlazo.data.module.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (isServiceExisted(context, MyService.class.getName())) {
			System.out.println(" MyReceiver我在运行了。我不要重新启动22222");
		} else {
			System.out.println(" MyReceiver我在不运行了。我要重新启动");
			Intent intent2 = new Intent(context, MyService.class);
			context.startService(intent2);
		}
	}
	public boolean isServiceExisted(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list instead of a truncated one.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		int myUid = android.os.Process.myUid();
		System.out.println("我在判断是否在运行service");
		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
			// Matching the uid as well as the class name stops a same-named service from another
			// app from counting as running.
			if (runningServiceInfo.uid == myUid && runningServiceInfo.service.getClassName().equals(className)) {
				System.out.println("我在判断是否在运行service222");
				return true;
			}
		}
		System.out.println("我在判断是否在运行service4444");
		// Reached when no entry matched, including when the list is empty.
		return false;
	}
}
