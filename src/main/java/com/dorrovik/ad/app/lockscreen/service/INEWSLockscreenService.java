/*
 * A started service that does nothing on each start; START_STICKY has the system recreate it after
 * it is killed, and null from onBind refuses binding.
 */
package com.dorrovik.ad.app.lockscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The lock screen's service. Once started it keeps running, and the system restarts it when it is
 * killed.
 */
public class INEWSLockscreenService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
