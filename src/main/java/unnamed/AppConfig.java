package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansavan.opengleslivewallpaper.core.DialogActivity;

/**
 * The app's settings keys, the runtime state that the wallpaper reads, and the app-wide actions
 * (links, sharing, rating, the purchase and the buy prompt).
 */
public class AppConfig {
    // Keys of res/xml/settings
    public static final String KEY_BACKGROUND = "background";
    public static final String KEY_FPS = "fps";
    public static final String KEY_ZOOM = "zoom";
    public static final String KEY_COLOR_R = "colorR";
    public static final String KEY_COLOR_G = "colorG";
    public static final String KEY_COLOR_B = "colorB";
    public static final String KEY_HELP = "help";
    public static final String KEY_VERSION = "version";
    public static final String KEY_SHARE = "share";
    public static final String KEY_MORE_APPS = "moreApps";
    public static final String KEY_PACKS = "packs";
    /** The key that the locked entries get without premium. */
    public static final String KEY_FULL_VERSION = "fullVersion";
    /** The path of the user's own background image; "" when a built-in one is used. */
    public static final String KEY_BACKGROUND_IMAGE = "backgroundImage";
    /** The index of the chosen built-in background. */
    public static final String backgroundKey = "backgroundIndex";

    /**
     * Keep this in step with frameDelayMs: 1000 / 30 truncates to 33. load recomputes it.
     */
    public static float fps = 30f;
    public static long frameDelayMs = 33L;
    public static int colorR = 0;
    public static int colorG = 0;
    public static int colorB = 0;

    public static int settingsRevision = 0;
    public static Activity settingsActivity = null;
    public static Activity currentActivity = null;

    /** The buy prompt may show on resume while this is below 0. */
    public static int promptCountdown = -1;
    public static long nowSeconds = 0L;
    public static long timeWindowSeconds = 3600L;
    public static long lastPromptSeconds = 0L;

    public static final FirebaseAnalytics analytics = new FirebaseAnalytics();
    public static final AppHelper appHelper = new AppHelper();
    public static final SettingsStore prefs = new SettingsStore();

    public static class AppHelper {
        public void attach(Activity activity) {
            // The application context, so the static field keeps no activity alive.
            AppContext.context = activity.getApplicationContext();
        }
    }

    /**
     * A "details?id=<package>" link opens the market page; any other link opens as a URI.
     */
    public static void openUrl(String url, Context context) {
        if (url.startsWith("details?id=")) {
            openMarketLink(url, context);
        } else {
            // NEW_TASK is needed because callers pass non-activity contexts, such as the
            // application context from PacksSelectionActivity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openMarketLink(String link, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + link))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void rateApp() {
        // Needs currentActivity to be set.
        openMarketLink("details?id=" + currentActivity.getPackageName(), currentActivity);
    }

    public static void shareApp(Context context) {
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // A chooser with no title. NEW_TASK lets a non-activity context start it.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void purchase(Activity activity, String productId) {
        Billing.purchase(activity, productId);
    }

    /**
     * Records when the prompt was due and, while the full version is not owned, opens the buy
     * prompt.
     */
    public static void showPrompt() {
        // The time is recorded even when premium is owned and no prompt opens.
        lastPromptSeconds = nowSeconds;
        if (!PremiumStatus.isPremium()) {
            currentActivity.startActivity(new Intent(currentActivity, DialogActivity.class));
        }
    }
}
