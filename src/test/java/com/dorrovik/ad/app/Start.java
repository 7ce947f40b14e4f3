/*
 * Serves both as a manual driver that prints outcomes instead of asserting and as the home of
 * openLevel, rows and runUntil, which AppTest imports. Changing how those helpers wait or format
 * therefore changes those tests too. run always stops the server in finally, and all of it runs on
 * the test thread, advancing the main looper by hand.
 */
package com.dorrovik.ad.app;

import static org.robolectric.Shadows.shadowOf;

import add.Native.com.admodule.StoreUserData;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrovik.ad.app.activity.INEWSSplashActivity;
import com.dorrovik.ad.app.activity.INEWSTeamByLevelActivity;
import com.dorrovik.ad.app.util.Constants;
import com.dorrovik.ad.app.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * The host's part, run by the README's start command and not one of the tests: runs the API
 * stand-in, launches the splash, allows what it asks for as a user would, fires its alarm and
 * prints what happened; given -Dlevel=N, opens that level's team list instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // -Ddata swaps the data file; starting the server also points api.url at it.
        HttpServer server = ApiServer.start(System.getProperty("data", "stubs/server/data.json"));
        try {
            if (System.getProperty("level") == null) {
                splash();
            } else {
                INEWSTeamByLevelActivity activity = openLevel(System.getProperty("level"));
                // Prints the title, a colon and the names, for example "Level 2: A B", since rows
                // puts a space before each name.
                System.out.println(((TextView) activity.findViewById(R.id.tv_title)).getText() + ":" + rows(activity));
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            server.stop(0);
        }
    }

    private void splash() {
        Application app = RuntimeEnvironment.getApplication();
        StoreUserData userData = new StoreUserData(app);
        INEWSSplashActivity splash = Robolectric.setupActivity(INEWSSplashActivity.class);
        ShadowActivity shadow = shadowOf(splash);
        // Waits for both the date and the ad ids; after about 5 s it goes on regardless.
        runUntil(() -> !Constants.DATE.isEmpty() && !userData.getString(Util.FULLSCREEN).isEmpty());
        Intent overlay = shadow.getNextStartedActivityForResult().intent;
        System.out.println("Opened " + overlay.getAction() + "; the user allows it");
        // Allowing overlays before the result is delivered imitates the user switching the setting
        // on.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay, 0, null);
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        System.out.println("Asked for " + String.join(", ", asked) + "; the user allows them");
        shadowOf(app).grantPermissions(asked);
        // new int[asked.length] is all zeros, and 0 is PERMISSION_GRANTED, so every permission is
        // reported as granted.
        splash.onRequestPermissionsResult(99, asked, new int[asked.length]);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Firing the alarm should start the lock service, which is printed below as the next
        // started service, or null if none was started.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runUntil(splash::isFinishing);
        System.out.println("Screen reached: " + shadow.getNextStartedActivity().getComponent().getShortClassName()
                + "\nDate: " + Constants.DATE + "\nAd ids: banner " + userData.getString(Util.BANNER)
                + ", fullscreen " + userData.getString(Util.FULLSCREEN) + ", video " + userData.getString(Util.VIDEO)
                + "\nLock service started: " + shadowOf(app).getNextStartedService());
    }

    /** Opens the team list of level and lets it run until its rows or a toast show. */
    static INEWSTeamByLevelActivity openLevel(String level) {
        INEWSTeamByLevelActivity activity = Robolectric.buildActivity(INEWSTeamByLevelActivity.class,
                new Intent().putExtra("level", level)).setup().get();
        // A row or a toast ends the wait; with neither, it returns after about 5 s with an empty
        // list.
        runUntil(() -> !rows(activity).isEmpty() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** The names that the list shows, each after a space. */
    static String rows(INEWSTeamByLevelActivity activity) {
        // Reads only the children the RecyclerView has laid out, so rows scrolled off screen are
        // missed; each child is cast to TextView, as the adapter's rows are.
        RecyclerView list = activity.findViewById(R.id.user);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(' ').append(((TextView) list.getChildAt(i)).getText());
        }
        return rows.toString();
    }

    /** Lets the main looper run, as the device's clock goes on, until done holds (about 5 s at most). */
    static void runUntil(BooleanSupplier done) {
        // 100 rounds of 50 ms make the 5 s limit. idleFor moves the looper's clock on and runs due
        // tasks, while the real sleep gives background threads, such as HTTP calls, time to
        // answer.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
