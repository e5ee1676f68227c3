/*
 * Drives the side menu of the list screen through ResideMenu's layers: side0 and screen pick
 * children by the order ResideMenu adds them, tap clicks the items whose title matches, and swipe
 * sends a bare down and up. The tests check opening and closing, which swipe side opens, and the
 * store and share links of the menu items, including the web fallback when no app handles a store
 * link.
 */
package com.syvitor.freechips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

public class MenuTest extends ServerTest {
    /** The side menu's children: its background, side 0, side 1, and the screen on top. */
    static ViewGroup side0(ChipsListActivity activity) {
        // Index 1 because the background is added first and the screen last, after both sides.
        return (ViewGroup) activity.resideMenu.getChildAt(1);
    }

    static View screen(ChipsListActivity activity) {
        return activity.resideMenu.getChildAt(3);
    }

    static void tap(ChipsListActivity activity, String title) {
        ViewGroup menu = side0(activity);
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) menu.getChildAt(i);
            // Child 1 is the title, after the icon, as ResideMenuItem builds its rows; every
            // matching item is clicked, not just the first.
            if (((TextView) item.getChildAt(1)).getText().toString().equals(title)) {
                item.performClick();
            }
        }
        // A second of looper time lets the screen animation and closeMenu's end action run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void menuIconOpensTheMenuAndHomeClosesIt() throws Exception {
        ChipsListActivity activity = openList();
        activity.findViewById(R.id.ivmenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, side0(activity).getVisibility());
        assertEquals(4, side0(activity).getChildCount());
        // 0.6 rather than ResideMenu's 0.5 default, so the activity sets its own scale.
        assertEquals(0.6f, screen(activity).getScaleX(), 0.001f);
        tap(activity, "Home");
        assertEquals(1f, screen(activity).getScaleX(), 0.001f);
        assertEquals(View.GONE, side0(activity).getVisibility());
    }

    @Test
    public void onlyASwipeFromSideZeroOpensTheMenu() throws Exception {
        ChipsListActivity activity = openList();
        int width = activity.resideMenu.getWidth();
        // Width minus 10 to 10 is a long leftward swipe, which picks side 1; the screen staying at
        // full size means that side's swipe is off.
        swipe(activity, width - 10, 10);
        assertEquals(1f, screen(activity).getScaleX(), 0.001f);
        swipe(activity, 10, width - 10);
        assertEquals(0.6f, screen(activity).getScaleX(), 0.001f);
    }

    static void swipe(ChipsListActivity activity, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Only down and up are sent, since ResideMenu ignores moves; y is the same on both.
        activity.resideMenu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.resideMenu.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void shareSendsTheStoreLink() throws Exception {
        ChipsListActivity activity = openList();
        tap(activity, "Share");
        Intent chooser = nextStarted(activity);
        assertEquals("Share With", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.syvitor.freechips"));
    }

    @Test
    public void rateUsAndOurAppsOpenTheStore() throws Exception {
        ChipsListActivity activity = openList();
        tap(activity, "Rate Us");
        // Without activity checks Robolectric lets any intent start, so the market link is what
        // the app tries first.
        assertEquals("market://details?id=com.syvitor.freechips", nextStarted(activity).getDataString());
        tap(activity, "Our Apps");
        assertEquals("market://search?q=pub:Example+Developer", nextStarted(activity).getDataString());
    }

    @Test
    public void withNoStoreAppTheWebPagesOpen() throws Exception {
        ChipsListActivity activity = openList();
        // Only a browser is installed, so a market link has no app to handle it.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("browser", "browser.Main");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // Both schemes, since the fallbacks of the two items differ in scheme.
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // With checks on, starting an intent that no installed activity resolves throws, as on a
        // device with no store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(activity, "Rate Us");
        assertEquals("http://play.google.com/store/apps/details?id=com.syvitor.freechips",
                nextStarted(activity).getDataString());
        tap(activity, "Our Apps");
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                nextStarted(activity).getDataString());
    }
}
