/*
 * Starts INEWSLockscreenService on any broadcast it gets; if that service already runs, it just
 * receives another onStartCommand.
 */
package com.dorrovik.ad.app.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the splash's alarm: starts the lock screen's service.
 */
public class INEWSRestartLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, INEWSLockscreenService.class));
    }
}
