/*
 * Handles callbacks from the JPush message receiver. Custom messages and arriving notifications
 * start MyService when the check does not report it running. Opening a notification launches Init
 * with the notification's title and content as extras. Alias results are written to the "Login"
 * preferences. Arriving notifications also send the "jason.broadcast.notice" broadcast that the
 * other receiver sends. Most other callbacks only log or defer to the superclass.
 */
package com.ixlazo.data.module.jgpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ixlazo.data.common.util.MyDeviceId;
import com.ixlazo.data.common.util.SharedPreferenceUtils;
import com.ixlazo.data.module.main.MyService;
import com.ixlazo.data.module.page.Init;

import java.util.HashMap;
import java.util.Map;

public class MyReceivers extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";
	private static final String action = "jason.broadcast.notice";
		      /**
		       * The constructor only logs, and the class holds no state.
		       */
		      public MyReceivers() {
		    		  System.out.println("我是新的推送0000");
			    	}
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        System.out.println("onMessage我在极光里面。我要重新启动");

		    		// The service is started only when MyDeviceId reports no running MyService, so
		    		// an instance that is already running gets no second start request.
		    		if (MyDeviceId.isServiceExisted(context, MyService.class.getName())) {
		    			System.out.println("MyReceivers我在运行了。我不要重新启动");
	    			} else {
		    			System.out.println("MyReceivers我在不运行了。我要重新启动");
						Intent intent2 = new Intent(context, MyService.class);
						// From Android 8.0 a background app may not start a service; the
						// message is still handled.
						try {
							context.startService(intent2);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
	    			}
		    	}

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        // Any throwable from building or launching the intent is swallowed, so a failed launch
        // never escapes the callback.
        try {
            //打开自定义的Activity
            Intent i = new Intent(context, Init.class);
            Bundle bundle = new Bundle();
            // Init receives the title and content under these two extra keys.
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            i.putExtras(bundle);
            // A receiver context is not an activity, so NEW_TASK is required. CLEAR_TOP reuses an
            // existing Init by removing the activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // This extra tells apart the notification buttons that can be pressed.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同Action携带的extra字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known extra value only logs. Any other non-null value reaches the last branch.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		    	Log.e(TAG, "[onNotifyMessageArrived] " + message);

		    		System.out.println("onNotifyMessageArrived我在极光里面。我要重新启动");
		            // Sent before the service check, so the notice goes out whether or not
		            // MyService is running.
		            Intent  intent = new Intent(action);
		    		System.out.println("阿萨斯卡萨");
		    		context.sendBroadcast(intent);

		    		if (MyDeviceId.isServiceExisted(context, MyService.class.getName())) {
		    			System.out.println("onNotifyMessageArrived我在运行了。我不要重新启动");
	    			} else {
		    			System.out.println("onNotifyMessageArrived我在不运行了。我要重新启动");
						Intent intent2 = new Intent(context, MyService.class);
						// From Android 8.0 a background app may not start a service; the
						// message is still handled.
						try {
							context.startService(intent2);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
	    			}

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        // The registration id is only logged and is not stored.
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * The tag, tag-check and mobile-number results are passed straight to the superclass without
     * local handling.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage tagOperatorResult) {
        super.onTagOperatorResult(context, tagOperatorResult);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage checkTagOperatorResult) {
        super.onCheckTagOperatorResult(context, checkTagOperatorResult);
    }

    @Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onAliasOperatorResult(context, jPushMessage);
		// Code 0 saves the returned alias into "Login". Code 6002 overwrites the stored alias with
		// "0". Any other code leaves the preference unchanged.
		switch (jPushMessage.getErrorCode()) {
			case 0:
				System.out.println(jPushMessage.getAlias() + "--22---" + jPushMessage.getErrorCode());

				System.out.println("我是设置别名111");
				Map<String, Object> savedAlias=new HashMap<>();
				savedAlias.put("alias", jPushMessage.getAlias().toString());
				// A one-entry map holding "alias" is written through the shared preference helper
				// under the name "Login".
				SharedPreferenceUtils.getInstance().saveSharePreference(context, "Login", savedAlias);
				break;
			case 6002:
				System.out.println("我是设置别名失败了");
				Map<String, Object> clearedAlias=new HashMap<>();
				clearedAlias.put("alias", "0");
				SharedPreferenceUtils.getInstance().saveSharePreference(context, "Login",clearedAlias);
				break;
		}
	}

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage mobileNumberOperatorResult) {
        super.onMobileNumberOperatorResult(context, mobileNumberOperatorResult);
    }
}
