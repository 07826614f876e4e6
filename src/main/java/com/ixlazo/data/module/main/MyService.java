package com.ixlazo.data.module.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's background service: once started it keeps running, and the system restarts it. */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
