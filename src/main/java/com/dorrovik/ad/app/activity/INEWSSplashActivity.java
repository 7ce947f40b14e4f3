/*
 * Runs a splash screen that sets up the lock-screen feature, fetches ad unit ids and a date from
 * remote calls, and then shows a fullscreen interstitial before moving on. On M and later it sends
 * the user to the draw-over-apps setting and, in onActivityResult, keeps reopening it until that
 * setting is on. After that, checkPermissions and onRequestPermissionsResult handle
 * DISABLE_KEYGUARD and WAKE_LOCK; older versions go straight to checkLock. checkLock marks the
 * lock enabled in the database, schedules a restart broadcast when needed, and always ends in
 * loadFullAd, whose listener picks the login or main screen. The databaseHelper created in
 * onCreate is used by every later step.
 */
package com.dorrovik.ad.app.activity;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.ErrorListner;
import add.Native.com.admodule.StoreUserData;
import add.Native.com.admodule.models.ADItem;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dorrovik.ad.app.R;
import com.dorrovik.ad.app.lockscreen.INEWSDatabaseHelper;
import com.dorrovik.ad.app.lockscreen.INEWSPrefModel;
import com.dorrovik.ad.app.lockscreen.INEWSSharedPreferencesUtil;
import com.dorrovik.ad.app.lockscreen.service.INEWSLockscreenService;
import com.dorrovik.ad.app.lockscreen.service.INEWSRestartLockReceiver;
import com.dorrovik.ad.app.util.Constants;
import com.dorrovik.ad.app.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class INEWSSplashActivity extends AppCompatActivity {
    /**
     * Written from Settings.canDrawOverlays in onActivityResult and read only there, right after
     * being set.
     */
    private boolean canDrawOverlays = false;
    /**
     * Identifies the overlay settings screen's result in onActivityResult; runtime permission
     * requests use 99 instead.
     */
    private static final int REQUEST_CODE = 1001;
    private INEWSDatabaseHelper databaseHelper;
    /**
     * Set when the denial dialog sends the user to the app settings page, so that onResume re-runs
     * checkPermissions exactly once on return.
     */
    private boolean askOnceAgain = false;
    /**
     * Holds the ad unit ids saved by callAdIdApi and the isLoggedIn value that openNextActivity
     * reads.
     */
    private StoreUserData storeUserData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        storeUserData = new StoreUserData(this);

        // Makes sure a preference row exists: when getPref returns null or a row with id -1, a row
        // is inserted, so the later getPref and updatePref calls in checkLock and onActivityResult
        // find a record. Exceptions are only printed and the splash carries on.
        try {
            databaseHelper = new INEWSDatabaseHelper(this);
            if (databaseHelper.getPref() == null || databaseHelper.getPref().getId() == -1) {
                databaseHelper.insertPref(0, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drawing over other apps is a per-app setting only from M on; before M, both permission
        // steps are skipped and checkLock runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkDrawOverlayPermission();
        } else {
            checkLock();
        }

        // Both calls run whatever the permission outcome. When checkLock runs synchronously above,
        // loadFullAd reads the fullscreen unit id before callAdIdApi has even been issued, so it
        // uses the value stored by an earlier launch.
        callTodayDateApi();
        callAdIdApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag stops onResume from requesting permissions on every resume, including the first
        // one after onCreate; it is true only after the dialog's Ok button was pressed.
        if (askOnceAgain) {
            askOnceAgain = false;
            checkPermissions();
        }
    }

    /**
     * Navigation away from the splash happens only in this listener. A close or a load failure
     * both lead to openNextActivity after 350 ms.
     */
    private void loadFullAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        // The unit id is whatever callAdIdApi stored, either on this launch if its reply already
        // arrived or on an earlier one.
        interstitialAd.setAdUnitId(storeUserData.getString(Util.FULLSCREEN));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openNextActivity();
                    }
                }, 350);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openNextActivity();
                    }
                }, 350);
            }

            // The remaining callbacks only call the defaults; navigation does not depend on them.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, so it appears over the splash with no
                // separate trigger; navigation then waits for onAdClosed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Any non-empty isLoggedIn string counts as logged in, and an empty one leads to the login
     * screen. Both branches call finish, so pressing back does not return to the splash.
     */
    private void openNextActivity() {
        if (storeUserData.getString("isLoggedIn").isEmpty()) {
            startActivity(new Intent(INEWSSplashActivity.this, INEWSLoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(INEWSSplashActivity.this, INEWSMainActivity.class));
            finish();
        }
    }

    /**
     * Sends request 10023 with no parameters. Only a status of "1" overwrites the banner,
     * fullscreen and video ids; any other status or a failure leaves the stored ids as they were.
     */
    private void callAdIdApi() {
        HashMap<String, String> value = new HashMap<>();
        new AddShow().handleCall(this, 10023, value, new ErrorListner() {
            @Override
            public void onLoaded(Object value) {
                // The cast assumes this request always delivers an ADItem.
                ADItem adItem = (ADItem) value;
                if (adItem.getStatus().equals("1")) {
                    storeUserData.setString(Util.BANNER, adItem.getData().getBanner());
                    storeUserData.setString(Util.FULLSCREEN, adItem.getData().getFullscreen());
                    storeUserData.setString(Util.VIDEO, adItem.getData().getVideo());
                }

            }

            @Override
            public void onFailed(Object value) {
            }
        }, true);
    }

    /**
     * Sends request 10014 and stores the reply's toString in the static Constants.DATE, where
     * other screens can read it once it has arrived; a failure leaves the old value in place.
     */
    private void callTodayDateApi() {
        HashMap<String, String> value = new HashMap<>();
        new AddShow().handleCall(this, 10014, value, new ErrorListner() {
            @Override
            public void onLoaded(Object value) {
                Log.d("date--","onLoaded: "+value.toString());
                Constants.DATE = value.toString();
            }

            @Override
            public void onFailed(Object value) {
            }
        }, false);
    }

    /**
     * If overlays are already allowed, it moves on to checkPermissions. Otherwise it opens the
     * system overlay settings page for this package, and the flow continues in onActivityResult
     * with REQUEST_CODE.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        /* check if we already  have permission to draw over other apps */
        Log.v("App", "Package Name: " + getApplicationContext().getPackageName());
        if (!Settings.canDrawOverlays(this)) {
            Log.v("App", "Requesting Permission" + Settings.canDrawOverlays(this));
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            checkPermissions();
        }
    }

    /**
     * The OK branch and the other-result branch do the same thing, so the outcome depends only on
     * Settings.canDrawOverlays and not on resultCode. If overlays are on, ISLOCK becomes true,
     * lockEnabled becomes 1 and checkPermissions follows. If they are still off, ISLOCK becomes
     * false, lockEnabled becomes 0 and the settings page opens again, so the splash does not move
     * on until overlays are allowed. Any other request code goes straight to checkPermissions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                canDrawOverlays = Settings.canDrawOverlays(this);
                if (canDrawOverlays) {
                    INEWSSharedPreferencesUtil.init(INEWSSplashActivity.this);
                    INEWSSharedPreferencesUtil.setBoolean("ISLOCK", true);
                    try {
                        INEWSPrefModel prefModel = databaseHelper.getPref();
                        prefModel.setLockEnabled(1);
                        databaseHelper.updatePref(prefModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkPermissions();
                } else {
                    INEWSSharedPreferencesUtil.init(INEWSSplashActivity.this);
                    INEWSSharedPreferencesUtil.setBoolean("ISLOCK", false);
                    try {
                        INEWSPrefModel prefModel = databaseHelper.getPref();
                        prefModel.setLockEnabled(0);
                        databaseHelper.updatePref(prefModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkDrawOverlayPermission();
                }
            } else {
                checkPermissions();
            }
        } else {
            if (requestCode == REQUEST_CODE) {
                canDrawOverlays = Settings.canDrawOverlays(this);
                if (canDrawOverlays) {
                    INEWSSharedPreferencesUtil.init(INEWSSplashActivity.this);
                    INEWSSharedPreferencesUtil.setBoolean("ISLOCK", true);
                    try {
                        INEWSPrefModel prefModel = databaseHelper.getPref();
                        prefModel.setLockEnabled(1);
                        databaseHelper.updatePref(prefModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkPermissions();
                } else {
                    INEWSSharedPreferencesUtil.init(INEWSSplashActivity.this);
                    INEWSSharedPreferencesUtil.setBoolean("ISLOCK", false);
                    try {
                        INEWSPrefModel prefModel = databaseHelper.getPref();
                        prefModel.setLockEnabled(0);
                        databaseHelper.updatePref(prefModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkDrawOverlayPermission();
                }
            } else {
                checkPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 99 is the request code used by checkPermissions. Any denial shows a non-cancelable
            // dialog leading to the app's settings page; back from there, onResume checks the
            // permissions again.
            case 99: {
                boolean denied = false;
                // Granted results are only logged. Only a denial sets denied, which triggers the
                // dialog.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        denied = true;
                    }
                }

                if (denied) {
                    showCustomDialog("You need to allow access to some permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            askOnceAgain = true;
                        }
                    });
                } else {
                    checkLock();
                }

                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled and has a single Ok button, so pressing that button and
     * running the listener is the only way to close it.
     */
    private void showCustomDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", listener)
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * Only permissions not yet granted are requested. If both are already granted, checkLock runs
     * directly. Otherwise the request uses code 99, and onRequestPermissionsResult decides between
     * the settings dialog and checkLock.
     */
    private void checkPermissions() {
        int disableKeyguardPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.DISABLE_KEYGUARD);
        int wakeLockPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (disableKeyguardPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.DISABLE_KEYGUARD);
        }

        if (wakeLockPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 99);
        } else {
            checkLock();
        }
    }

    /**
     * lockEnabled is set to 1 before it is checked, so the isLockEnabled() == 0 test below holds
     * only if that update did not persist. In the usual case, initLockScreen runs only when
     * INEWSLockscreenService is not already running.
     */
    private void checkLock() {
        try {
            INEWSPrefModel prefModel = databaseHelper.getPref();
            prefModel.setLockEnabled(1);
            databaseHelper.updatePref(prefModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            INEWSPrefModel prefModel = databaseHelper.getPref();
            if (!Util.isMyServiceRunning(INEWSSplashActivity.this, INEWSLockscreenService.class) || prefModel.isLockEnabled() == 0) {
                initLockScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Being in finally, the ad load, and with it the move to the next screen, happens even
            // when the database steps throw.
            loadFullAd();
        }
    }

    /**
     * Schedules a broadcast to INEWSRestartLockReceiver about 100 ms from now, using the strongest
     * alarm API the platform version offers. Because the request code and flags are both 0, a
     * repeated call yields the same PendingIntent, and the new alarm replaces any pending one.
     */
    private void initLockScreen() {
        System.out.println("lockscreen splash initLockScreen");
        try {
            INEWSSharedPreferencesUtil.init(INEWSSplashActivity.this);
            Intent restartIntent = new Intent(INEWSSplashActivity.this,
                    INEWSRestartLockReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    INEWSSplashActivity.this, 0, restartIntent, 0);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakes up the device in Doze Mode
                alarm.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 100, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Exact alarm without waking the device
                alarm.setExact(AlarmManager.RTC,
                        System.currentTimeMillis() + 100, pendingIntent);
            } else {
                // Old APIs
                alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 100, pendingIntent);
            }
            // ISLOCK is set only after the alarm was scheduled; an exception above skips it.
            INEWSSharedPreferencesUtil.setBoolean("ISLOCK", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
