/*
 * Static access to the inews_lockscreen preferences: init must run first, or setBoolean hits a
 * null field. apply updates memory at once and disk later.
 */
package com.dorrovik.ad.app.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

public class INEWSSharedPreferencesUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("inews_lockscreen", Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
