/*
 * Robolectric tests for choosing a background and for opening links. Before each test the stored
 * index is set to 0 and loaded into Background, then the file is cleared. After that, a saved
 * value appears only when the chooser stores a step. The first test drives
 * ChooseBackgroundActivity by fling and tap, checking each step's index, stored value, changed
 * flag and analytics log. The second launches LinksLauncherActivity with three links and checks
 * what it starts.
 */
package com.lansavan.parallax3dlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.Background;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ChooseBackgroundActivityTest {
    private Context app;

    @Before
    public void firstBackground() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        SettingsStore.file(app).edit().putString(AppConfig.backgroundKey, "0").commit();
        AppConfig.prefs.load(app);
        SettingsStore.file(app).edit().clear().commit();
        Background.changed = false;
    }

    private static String lastAnalytics() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FA");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Checks one step fully, then clears changed so the next step must set it again.
     */
    private void assertStep(int index) {
        assertEquals(index, Background.current());
        assertEquals(String.valueOf(index), SettingsStore.file(app).getString(AppConfig.backgroundKey, null));
        assertTrue(Background.changed);
        assertTrue(lastAnalytics(), lastAnalytics().startsWith("view_item") && lastAnalytics().contains("item_id=background" + (index + 1)));
        Background.changed = false;
    }

    @Test
    public void swipesAndTapsStepThroughTheBackgroundsAndEachStepIsStored() {
        ActivityController<ChooseBackgroundActivity> controller = Robolectric.buildActivity(ChooseBackgroundActivity.class).setup();
        ChooseBackgroundActivity chooser = controller.get();
        assertEquals(96, ((BitmapDrawable) ((ImageView) chooser.imageSwitcher.getCurrentView()).getDrawable()).getBitmap().getWidth());
        assertTrue(lastAnalytics().contains("item_id=background1"));
        assertNull(SettingsStore.file(app).getString(AppConfig.backgroundKey, null));

        // Left is 200 px to the left of right at about the same height; low has the same x as left
        // but is 300 px lower.
        MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 500f, 0);
        MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, 520f, 0);
        MotionEvent low = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, 800f, 0);
        // A fling toward the right steps back: from 0 it wraps to 2, which takes three backgrounds
        // in assets. The tap then steps forward and wraps to 0, and a fling toward the left steps
        // to 1.
        chooser.onFling(left, right, 500f, 0f);
        assertStep(2);
        chooser.onSingleTapUp(right);
        assertStep(0);
        chooser.onFling(right, left, -500f, 0f);
        assertStep(1);

        // Too far down, too short or too slow: nothing changes.
        chooser.onFling(right, low, -500f, 0f);
        // Travels only 100 px sideways, against the 200 px that counted above.
        chooser.onFling(right, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200f, 500f, 0), -500f, 0f);
        chooser.onFling(right, left, -50f, 0f);
        assertEquals(1, Background.current());
        assertFalse(Background.changed);

        // Closing the activity logs a select_content event.
        controller.pause().stop().destroy();
        assertTrue(lastAnalytics().startsWith("select_content") && lastAnalytics().contains("item_id=Background1"));
    }

    private Intent launch(String link) {
        LinksLauncherActivity launcher = Robolectric.buildActivity(LinksLauncherActivity.class,
                new Intent().putExtra("link", link)).create().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksLauncherOpensMarketPagesAndOtherLinksAndAnEmptyLinkOnlyCloses() {
        assertEquals("market://details?id=com.example.pack", launch("details?id=com.example.pack").getDataString());
        Intent page = launch("https://example.com/news");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/news", page.getDataString());
        // An empty link starts nothing, though the launcher still finishes.
        assertNull(launch(""));
    }
}
