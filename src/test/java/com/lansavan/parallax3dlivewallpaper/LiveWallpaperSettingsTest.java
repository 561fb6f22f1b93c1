/*
 * Robolectric tests for LiveWallpaperSettings and what it opens. They cover the entries shown,
 * premium locking of fps and zoom, and how changes reach AppConfig and Background and come back
 * through SettingsStore.load. They also cover built-in and own image sources, the help and link
 * entries, the timed buy prompt, SeekBarPreference clamping and reset, and IconPreference.
 * resetState restores the shared static state before each test, and unpaid clears the premium mark
 * after each one, because these statics outlive a single test.
 */
package com.lansavan.parallax3dlivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavan.opengleslivewallpaper.core.DialogActivity;
import com.lansavan.opengleslivewallpaper.core.IconPreference;
import com.lansavan.opengleslivewallpaper.core.SeekBarPreference;
import com.lansavan.parallax3dlivewallpaperlite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppConfig;
import unnamed.Background;
import unnamed.Billing;
import unnamed.PremiumStatus;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
    private Application app;

    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.fps = 30f;
        AppConfig.frameDelayMs = 33L;
        AppConfig.colorR = 0;
        AppConfig.promptCountdown = -1;
        AppConfig.lastPromptSeconds = 0L;
        Background.backgroundScale = 1f;
        Background.imageChanged = false;
        Background.setImagePath("");
    }

    @After
    public void unpaid() {
        Billing.markOwnedForTest(PremiumStatus.PREMIUM_PRODUCT_ID, false);
    }

    private static LiveWallpaperSettings open() {
        return Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
    }

    /**
     * Calls the click listener directly rather than performClick, so only the entry's own listener
     * runs.
     */
    private static void click(LiveWallpaperSettings settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /**
     * Calls the change listener directly and requires it to accept the value, as a real preference
     * change would.
     */
    private static void change(LiveWallpaperSettings settings, String key, String value) {
        Preference preference = settings.findPreference(key);
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
    }

    /**
     * Explicit intents give their class name; implicit ones give the action and data, for example
     * a VIEW with a market URI.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void opensWithTheEntriesOfTheSettingsAndTheRecommendedApps() {
        LiveWallpaperSettings settings = open();
        for (String key : new String[]{AppConfig.KEY_BACKGROUND, AppConfig.KEY_COLOR_R, AppConfig.KEY_COLOR_G,
                AppConfig.KEY_COLOR_B, AppConfig.KEY_HELP, AppConfig.KEY_SHARE, AppConfig.KEY_MORE_APPS, AppConfig.KEY_PACKS}) {
            assertNotNull(key, settings.findPreference(key));
        }
        assertEquals("Version 3.0", settings.findPreference(AppConfig.KEY_VERSION).getSummary());
        PreferenceCategory recommended = (PreferenceCategory) settings.findPreference("recommended");
        // With no recommended app installed, the category keeps its single link entry.
        assertEquals(1, recommended.getPreferenceCount());
        assertEquals(settings.getString(R.string.prefLink1_name), recommended.getPreference(0).getTitle());
    }

    @Test
    public void installedRecommendedAppsAreLeftOutAndTheEmptyCategoryGoes() {
        shadowOf(app.getPackageManager()).addPackage("com.example.recommendedwallpaper");
        // Once that package is installed its entry is dropped, and the category, left empty, goes
        // with it.
        assertNull(open().findPreference("recommended"));
    }

    @Test
    public void withoutPremiumFpsAndZoomAreLockedAndAClickStartsAnUnpaidPurchase() {
        ActivityController<LiveWallpaperSettings> controller = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
        LiveWallpaperSettings settings = controller.get();
        // Without premium, fps and zoom are not found under their own keys: the locked entries
        // carry KEY_FULL_VERSION instead.
        assertNull(settings.findPreference(AppConfig.KEY_FPS));
        assertNull(settings.findPreference(AppConfig.KEY_ZOOM));
        ListPreference locked = (ListPreference) settings.findPreference(AppConfig.KEY_FULL_VERSION);
        assertEquals(R.layout.fullversion_preference, locked.getLayoutResource());
        assertEquals(settings.getString(R.string.full_required), locked.getSummary());

        // The list's dialog opens first; the click listener closes it and starts the purchase.
        locked.performClick(settings.getPreferenceScreen());
        assertFalse(locked.getDialog().isShowing());
        // Billing logs that the purchase was answered as unpaid.
        assertEquals("purchase of full_version answered unpaid", ShadowLog.getLogsForTag("Billing").get(0).msg);

        // Still unpaid, a pause and resume does not bring the fps key back.
        controller.pause().resume();
        assertNull(settings.findPreference(AppConfig.KEY_FPS));
    }

    @Test
    public void withPremiumFpsAndZoomKeepTheirKeysAndTheFpsListFollowsTheRuntimeFps() {
        Billing.markOwnedForTest(PremiumStatus.PREMIUM_PRODUCT_ID, true);
        AppConfig.fps = 60f;
        LiveWallpaperSettings settings = open();
        ListPreference fps = (ListPreference) settings.findPreference(AppConfig.KEY_FPS);
        // Both entries share the activity's one change listener.
        assertSame(settings.changeListener, fps.getOnPreferenceChangeListener());
        assertSame(settings.changeListener, settings.findPreference(AppConfig.KEY_ZOOM).getOnPreferenceChangeListener());
        // The list value is the runtime fps written as a float string, "60.0".
        assertEquals("60.0", fps.getValue());
    }

    @Test
    public void changesReachTheWallpaperStateAndComeBackAtTheNextStart() {
        Billing.markOwnedForTest(PremiumStatus.PREMIUM_PRODUCT_ID, true);
        LiveWallpaperSettings settings = open();
        // -1 fps gives a frame delay of 0 rather than a negative one; 60 fps gives 1000 / 60 =
        // 16.67, truncated to 16 ms.
        change(settings, AppConfig.KEY_FPS, "-1");
        assertEquals(0L, AppConfig.frameDelayMs);
        change(settings, AppConfig.KEY_FPS, "60");
        assertEquals(60f, AppConfig.fps, 0f);
        assertEquals(16L, AppConfig.frameDelayMs);
        change(settings, AppConfig.KEY_ZOOM, "0.5");
        assertEquals(0.5f, Background.backgroundScale, 0f);
        // A zoom change sets imageChanged, so the renderer reloads the background.
        assertTrue(Background.imageChanged);

        SeekBarPreference red = (SeekBarPreference) settings.findPreference(AppConfig.KEY_COLOR_R);
        red.getView(null, settings.getListView());
        // Progress 12800 gives red 128, and 20000 below gives 200: the bar counts hundredths.
        red.seekBar.setProgress(12800);
        red.onStopTrackingTouch(red.seekBar);
        assertEquals(128, AppConfig.colorR);

        // The runtime values are put back by hand, so the checks below pass only if load reads the
        // saved values from the file.
        AppConfig.fps = 30f;
        AppConfig.colorR = 0;
        Background.backgroundScale = 1f;
        AppConfig.prefs.load(app);
        assertEquals(60f, AppConfig.fps, 0f);
        assertEquals(128, AppConfig.colorR);
        assertEquals(0.5f, Background.backgroundScale, 0f);
    }

    @Test
    public void theBuiltInSourceOpensTheChooserAndClearsTheOwnImage() {
        LiveWallpaperSettings settings = open();
        Background.setImagePath("/images/own.jpg");
        Background.backgroundScale = 2f;
        // Source "0" is the built-in set: it opens ChooseBackgroundActivity, clears the own image
        // path and sets zoom back to 1.
        change(settings, AppConfig.KEY_BACKGROUND, "0");
        assertEquals(ChooseBackgroundActivity.class.getName(), nextStarted());
        assertEquals("", Background.imagePath);
        assertEquals(1f, Background.backgroundScale, 0f);
    }

    @Test
    public void theOwnImageSourceAsksForStorageAndOpensTheImageChooser() {
        LiveWallpaperSettings settings = open();
        // Source "1" is the own image: it asks for READ_EXTERNAL_STORAGE and starts a chooser for
        // result with request code 200, the code fed to onActivityResult below.
        change(settings, AppConfig.KEY_BACKGROUND, "1");
        ShadowActivity shadow = shadowOf(settings);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
    }

    /** Answers an image query: the DATA column is null for "image:N" ids, "empty" has no row, and "_id=?" finds N. */
    public static class Images extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String segment = uri.getLastPathSegment();
            if (!segment.equals("empty")) {
                // For example, "own" gives /images/own.jpg, "image:42" gives null, and a query
                // with args {"42"} gives /images/42.jpg.
                cursor.addRow(new Object[]{args != null ? "/images/" + args[0] + ".jpg"
                        : segment.contains(":") ? null : "/images/" + segment + ".jpg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePickedImageComesFromItsDataColumnOrElseFromItsMediaId() {
        // One provider answers both the picker and media authorities; no provider answers
        // "nowhere".
        Robolectric.setupContentProvider(Images.class, "picker");
        Robolectric.setupContentProvider(Images.class, "media");
        LiveWallpaperSettings settings = open();

        // A readable DATA column gives the path directly; it is stored under KEY_BACKGROUND_IMAGE
        // and flags imageChanged.
        settings.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/own")));
        assertEquals("/images/own.jpg", Background.imagePath);
        assertEquals("/images/own.jpg", settings.getSharedPreferences("Settings", 0).getString(AppConfig.KEY_BACKGROUND_IMAGE, null));
        assertTrue(Background.imageChanged);

        // "image:42" has a null DATA column, so the path comes from the media query by id 42.
        settings.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/image:42")));
        assertEquals("/images/42.jpg", Background.imagePath);
        // "empty" returns no row, so the path comes from the media query with "empty" as the id.
        settings.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/empty")));
        assertEquals("/images/empty.jpg", Background.imagePath);

        // An authority that nothing answers ends in an error toast.
        settings.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals("Error loading image from this place", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsTheAboutBoxWithTheLiteWord() {
        LiveWallpaperSettings settings = open();
        click(settings, AppConfig.KEY_HELP);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The lite build appends " (lite)" to the description before the help text.
        assertEquals(settings.getString(R.string.description) + " (lite)\n\n" + settings.getString(R.string.help_text),
                ((TextView) about.findViewById(R.id.helpTextView)).getText().toString());
    }

    @Test
    public void linkEntriesOpenTheirPages() {
        LiveWallpaperSettings settings = open();
        // The version entry opens the app's own market page and shows the vote toast.
        click(settings, AppConfig.KEY_VERSION);
        assertEquals("android.intent.action.VIEW market://details?id=com.lansavan.parallax3dlivewallpaperlite", nextStarted());
        assertEquals(settings.getString(R.string.vote_string), ShadowToast.getTextOfLatestToast());
        click(settings, AppConfig.KEY_SHARE);
        Intent share = shadowOf(app).getNextStartedActivity();
        // Share starts a chooser wrapping the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(settings, AppConfig.KEY_MORE_APPS);
        assertEquals("android.intent.action.VIEW " + settings.getString(R.string.all_apps), nextStarted());
        click(settings, "prefLink1");
        assertEquals("android.intent.action.VIEW market://details?id=com.example.recommendedwallpaper", nextStarted());

        click(settings, AppConfig.KEY_PACKS);
        Intent packsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PacksSelectionActivity.class.getName(), packsIntent.getComponent().getClassName());
        PacksSelectionActivity packs = Robolectric.buildActivity(PacksSelectionActivity.class, packsIntent).setup().get();
        // Position 1 opens the second pack's link, so pack_names and pack_links must line up.
        packs.getListView().performItemClick(null, 1, 1);
        assertEquals("android.intent.action.VIEW market://details?id=com.example.citypack", nextStarted());
    }

    @Test
    public void theBuyPromptOpensOnResumeOnce30SecondsHavePassedAndBackCloses() {
        ActivityController<LiveWallpaperSettings> controller = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Nothing opened at setup; 40 seconds later a resume opens DialogActivity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        controller.pause().resume();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        // showPrompt records the time it ran, so the next prompt is measured from this one.
        assertEquals(AppConfig.nowSeconds, AppConfig.lastPromptSeconds);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        TextView buyItem = (TextView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(dialog.getString(R.string.full_required), buyItem.getText().toString());

        // Back finishes the settings activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void seekBarResetHoldsTheDefaultInRangeAndAReleaseOnlyFlagsAnOvershoot() {
        LiveWallpaperSettings settings = open();
        // Stored as a float string, as SettingsStore keeps values; getView reads it into value.
        settings.getSharedPreferences("Settings", 0).edit().putString(AppConfig.KEY_COLOR_G, "77.0").commit();
        SeekBarPreference green = (SeekBarPreference) settings.findPreference(AppConfig.KEY_COLOR_G);
        View view = green.getView(null, settings.getListView());
        assertEquals(77f, green.value, 0f);

        // With free range enabled and a free maximum of 100, a release at 200 keeps 200 and only
        // sets clamped.
        green.maxFreeValue = 100f;
        green.freeRangeEnabled = true;
        green.seekBar.setProgress(20000);
        green.onStopTrackingTouch(green.seekBar);
        assertTrue(green.clamped);
        assertEquals(200f, green.value, 0f);

        // A default of 300, above the 255 top, is held at 255 by reset, which also clears clamped
        // and saves "255.0".
        green.defaultValue = 300f;
        view.findViewById(R.id.seekReset).performClick();
        assertEquals(255f, green.value, 0f);
        assertFalse(green.clamped);
        assertEquals("255.0", settings.getSharedPreferences("Settings", 0).getString(AppConfig.KEY_COLOR_G, null));
    }

    @Test
    public void iconPreferenceShowsItsTitleAndTheIconNamedByItsKey() {
        LiveWallpaperSettings settings = open();
        // The icon is looked up by the entry's key, prefLink1.
        IconPreference link = (IconPreference) settings.findPreference("prefLink1");
        View view = link.getView(null, settings.getListView());
        assertEquals(settings.getString(R.string.prefLink1_name), ((TextView) view.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.icon)).getDrawable());
    }
}
