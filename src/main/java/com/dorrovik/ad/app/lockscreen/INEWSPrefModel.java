/*
 * A detached copy of one pref row: setLockEnabled changes nothing stored until the model goes
 * through INEWSDatabaseHelper.updatePref, which writes only the lock flag.
 */
package com.dorrovik.ad.app.lockscreen;

/**
 * The pref row: its id and whether the lock screen is enabled (1) or not (0).
 */
public class INEWSPrefModel {
    private final int id;
    private int lockEnabled;

    public INEWSPrefModel(int id, int lockEnabled) {
        this.id = id;
        this.lockEnabled = lockEnabled;
    }

    public int getId() {
        return id;
    }

    public int isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(int lockEnabled) {
        this.lockEnabled = lockEnabled;
    }
}
