/*
 * Holds the keys for the stored ad ids and a running-service check that matches on the service's
 * fully qualified class name.
 */
package com.dorrovik.ad.app.util;

import android.app.ActivityManager;
import android.content.Context;

public class Util {
    /** Keys under which the ad unit ids are stored. */
    public static final String BANNER = "banner";
    public static final String FULLSCREEN = "fullscreen";
    public static final String VIDEO = "video";

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 26 this deprecated call returns only the caller's own services, which is
        // enough for checking this app's services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
