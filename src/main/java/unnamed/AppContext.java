package unnamed;

import android.content.Context;

/**
 * The application context, set by AppConfig.appHelper.attach when an activity of the app starts.
 */
public class AppContext {
    /**
     * Null until attach has run. Background.count and the SettingsStore instance methods read it.
     */
    public static Context context;
}
