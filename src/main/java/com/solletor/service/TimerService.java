package com.solletor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Started by AutoReceiver on the "VIDEO_TIMER" broadcast; it has no work of its own and stops again. */
public class TimerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TimerService", "started by the timer broadcast");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
