/*
 * Robolectric tests of the splash and team-by-level screens against a local HTTP API that serves a
 * JSON data file and is started for each test. A test launches an activity and waits with
 * Start.runUntil for work posted to the main looper or run on background threads. It then checks
 * the stores the app writes: the StoreUserData ad ids, the pref row and the ISLOCK preference.
 */
package com.dorrovik.ad.app;

import static com.dorrovik.ad.app.Start.openLevel;
import static com.dorrovik.ad.app.Start.rows;
import static com.dorrovik.ad.app.Start.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import add.Native.com.admodule.StoreUserData;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dorrovik.ad.app.activity.INEWSLoginActivity;
import com.dorrovik.ad.app.activity.INEWSMainActivity;
import com.dorrovik.ad.app.activity.INEWSSplashActivity;
import com.dorrovik.ad.app.activity.INEWSTeamByLevelActivity;
import com.dorrovik.ad.app.lockscreen.INEWSDatabaseHelper;
import com.dorrovik.ad.app.lockscreen.service.INEWSLockscreenService;
import com.dorrovik.ad.app.lockscreen.service.INEWSRestartLockReceiver;
import com.dorrovik.ad.app.util.Constants;
import com.dorrovik.ad.app.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric gives each test fresh files and databases, so stored strings and the pref table
     * start empty, but statics such as Constants.DATE carry over.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final StoreUserData userData = new StoreUserData(app);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start("stubs/server/data.json");
    }

    @After
    public void stopServer() {
        // Stops whatever server the field holds, including one that a test started in place of the
        // default.
        server.stop(0);
    }

    private String adIds() {
        // A missing key reads as an empty string, so with only banner "old" stored this gives
        // "old" followed by two spaces.
        return userData.getString(Util.BANNER) + " " + userData.getString(Util.FULLSCREEN) + " " + userData.getString(Util.VIDEO);
    }

    private int lockEnabled() {
        // Throws NullPointerException while no pref row exists, since getPref then returns null.
        return new INEWSDatabaseHelper(app).getPref().isLockEnabled();
    }

    private boolean isLock() {
        return app.getSharedPreferences("inews_lockscreen", 0).getBoolean("ISLOCK", false);
    }

    private INEWSSplashActivity launchAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.WAKE_LOCK);
        INEWSSplashActivity splash = Robolectric.setupActivity(INEWSSplashActivity.class);
        runUntil(splash::isFinishing);
        return splash;
    }

    private String nextScreen(INEWSSplashActivity splash) {
        // Pops the first intent the activity started; if there is none, the result is null and
        // this throws NullPointerException.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchStoresPrefRowDateAndAdIds() {
        // Cleared so that the wait below depends on a date from this launch rather than one left
        // by an earlier test.
        Constants.DATE = "";
        Robolectric.setupActivity(INEWSSplashActivity.class);
        // Uses isBlank, not isEmpty, because adIds always holds its two separating spaces.
        runUntil(() -> !Constants.DATE.isEmpty() && !adIds().isBlank());
        assertEquals(0, lockEnabled());
        // The server answers with its own LocalDate.now(), so this matches unless the run crosses
        // midnight.
        assertEquals(LocalDate.now().toString(), Constants.DATE);
        assertEquals("banner-unit-1 fullscreen-unit-1 video-unit-1", adIds());
    }

    @Test
    public void adIdsAnswerWithOtherStatusKeepsStoredIds() throws Exception {
        server.stop(0);
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, "{\"ads\": {\"status\": \"0\", \"data\": {\"banner\": \"b\", \"fullscreen\": \"f\", \"video\": \"v\"}}}");
        server = ApiServer.start(data.toString());
        userData.setString(Util.BANNER, "old");
        Robolectric.setupActivity(INEWSSplashActivity.class);
        // The banner is expected to stay "old", so this wait runs its full 5 s or so before the
        // check.
        runUntil(() -> !userData.getString(Util.BANNER).equals("old"));
        // The banner is kept as "old" and nothing is stored for the other two, which leaves only
        // their spaces.
        assertEquals("old  ", adIds());
    }

    @Test
    public void overlayPermissionIsAskedUntilGivenThenLockIsOnAndPermissionsChecked() {
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(INEWSSplashActivity.class));
        Intent overlay = splash.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Set beforehand so that the asserts below show the splash clearing the flag while
        // overlays are still refused.
        app.getSharedPreferences("inews_lockscreen", 0).edit().putBoolean("ISLOCK", true).apply();
        // Result code 0 is RESULT_CANCELED, and overlays remain disallowed.
        splash.receiveResult(overlay, 0, null);
        assertFalse(isLock());
        assertEquals(0, lockEnabled());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, splash.getNextStartedActivityForResult().intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // -1 is RESULT_OK; with overlays now allowed, the lock should be on in both stores before
        // runtime permissions are requested.
        splash.receiveResult(overlay, -1, null);
        assertTrue(isLock());
        assertEquals(1, lockEnabled());
        // 99 is also the request code that Start passes back to onRequestPermissionsResult.
        assertEquals(99, splash.getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedPermissionLeadsToAppSettingsAndIsCheckedAgainOnReturn() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<INEWSSplashActivity> controller = Robolectric.buildActivity(INEWSSplashActivity.class).setup();
        INEWSSplashActivity splash = controller.get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(splash).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the looper must run
        // before the click takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(asked);
        // Granting the permissions and cycling pause and resume imitates coming back from
        // settings, where the splash should check again and move on.
        controller.pause().resume();
        runUntil(splash::isFinishing);
        assertEquals(INEWSLoginActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void allowedSplashSetsLockAlarmThatStartsServiceAndMovesOnToLogin() {
        INEWSSplashActivity splash = launchAllowed();
        assertEquals(1, lockEnabled());
        assertTrue(isLock());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(INEWSRestartLockReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(INEWSLockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(INEWSLoginActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void shownAdClosesIntoMainScreenWhenLoggedIn() {
        // A stored fullscreen id lets the interstitial load, and isLoggedIn "1" should send the
        // splash to the main screen once the ad closes.
        userData.setString(Util.FULLSCREEN, "fullscreen-unit-1");
        userData.setString("isLoggedIn", "1");
        assertEquals(INEWSMainActivity.class.getName(), nextScreen(launchAllowed()));
    }

    @Test
    public void teamByLevelListsLevelMembersAndBackLeaves() {
        INEWSTeamByLevelActivity activity = openLevel("2");
        assertEquals("Level 2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // rows puts a space before each name, hence the leading space.
        assertEquals(" Priya Nair Arjun Rao", rows(activity));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamByLevelWithServerDownToastsFailureAndListStaysEmpty() {
        // With nothing listening, the connection is refused, so the request fails with a
        // ConnectException whose text the toast should show; with no rows, rows gives an empty
        // string.
        server.stop(0);
        INEWSTeamByLevelActivity activity = openLevel("1");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertEquals("", rows(activity));
    }
}
