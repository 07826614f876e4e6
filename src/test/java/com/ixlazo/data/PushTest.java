/*
 * Exercises the push receivers by calling them directly, the way the push SDK would. It then reads
 * what they did from the application shadow: broadcasts sent, activities and services started, and
 * the Login preferences. JUnit creates a fresh instance for each test method, so the app and
 * callbacks fields are new per test. lastBroadcast and startedService read the latest broadcast
 * and the next started service.
 */
package com.ixlazo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.ixlazo.data.common.util.SharedPreferenceUtils;
import com.ixlazo.data.module.jgpush.MyReceiver;
import com.ixlazo.data.module.jgpush.MyReceivers;
import com.ixlazo.data.module.main.MyService;
import com.ixlazo.data.module.page.Init;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The tests play the push SDK: they call the receivers the manifest declares, as it would. */
public class PushTest extends AppCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MyReceivers callbacks = new MyReceivers();

    /**
     * Throws IndexOutOfBoundsException if nothing has been broadcast yet.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    private String startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Gives null when no service start is queued, which the assertNull below relies on.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void pushIntentResendsNoticeAndTapOpensInit() {
        // An opened-notification intent with empty extras makes MyReceiver rebroadcast the notice
        // and open Init.
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(new Bundle()));
        assertEquals("jason.broadcast.notice", lastBroadcast());
        Intent init = shadowOf(app).getNextStartedActivity();
        assertEquals(Init.class.getName(), init.getComponent().getClassName());
        // The flags must be exactly these two. FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, init.getFlags());
    }

    @Test
    public void messageStartsServiceOnlyWhileItIsNotRunning() {
        callbacks.onMessage(app, new CustomMessage());
        assertEquals(MyService.class.getName(), startedService());
        // A RunningServiceInfo for MyService under this app's uid makes the ActivityManager report
        // it as running, so the second message starts nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.uid = Process.myUid();
        running.service = new ComponentName(app, MyService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        callbacks.onMessage(app, new CustomMessage());
        assertNull(startedService());
    }

    @Test
    public void notificationArrivedResendsNoticeAndStartsService() {
        callbacks.onNotifyMessageArrived(app, new NotificationMessage());
        assertEquals("jason.broadcast.notice", lastBroadcast());
        assertEquals(MyService.class.getName(), startedService());
        Context background = new ContextWrapper(app) { // as Android 8.0+ answers an app in the background
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service");
            }
        };
        // Neither call may throw: the callbacks must absorb the refused start, and reaching the
        // end of the test shows they do.
        callbacks.onNotifyMessageArrived(background, new NotificationMessage());
        callbacks.onMessage(background, new CustomMessage());
    }

    @Test
    public void notificationOpenedOpensInitWithTitleAndContent() {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "放假";
        message.notificationContent = "明天放假";
        callbacks.onNotifyMessageOpened(app, message);
        Intent init = shadowOf(app).getNextStartedActivity();
        assertEquals(Init.class.getName(), init.getComponent().getClassName());
        assertEquals("放假", init.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        assertEquals("明天放假", init.getStringExtra("cn.jpush.android.ALERT"));
    }

    @Test
    public void aliasResultSavesAliasOrZero() {
        // Error code 0 saves the given alias. Either nonzero code stores the string 0 instead,
        // whatever alias comes with it.
        callbacks.onAliasOperatorResult(app, new JPushMessage(0, "u10001"));
        assertEquals("u10001", SharedPreferenceUtils.getInstance().getSharePreference(app, "Login").get("alias"));
        callbacks.onAliasOperatorResult(app, new JPushMessage(6002, null));
        assertEquals("0", SharedPreferenceUtils.getInstance().getSharePreference(app, "Login").get("alias"));
        callbacks.onAliasOperatorResult(app, new JPushMessage(6001, "other"));
        assertEquals("0", SharedPreferenceUtils.getInstance().getSharePreference(app, "Login").get("alias"));
    }

    @Test
    public void bootStartsServiceThatKeepsRunning() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The manifest must declare a receiver for boot completed. Idling the main looper delivers
        // the broadcast to it.
        assertTrue(shadowOf(app).hasReceiverForIntent(boot));
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(), startedService());
        // START_STICKY asks the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, Robolectric.buildService(MyService.class).create().get().onStartCommand(boot, 0, 1));
    }
}
