package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings store over the "Settings" preferences file, which SeekBarPreference writes too.
 * Values are kept as strings ("30", "128.0"); put and get work on the application context's file.
 */
public class SettingsStore {
    public static final String FILE = "Settings";

    public static SharedPreferences file(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static float getFloat(SharedPreferences file, String key, float defaultValue) {
        final String value = file.getString(key, null);
        // A stored string that is not a number throws NumberFormatException.
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public static int getInt(SharedPreferences file, String key, int defaultValue) {
        // Rounds: "128.0" gives 128 and "127.6" gives 128.
        return Math.round(getFloat(file, key, defaultValue));
    }

    public void putString(String key, String value) {
        // apply writes to disk later. save waits for it.
        file(AppContext.context).edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public float getFloat(String key, float defaultValue) {
        return getFloat(file(AppContext.context), key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getInt(file(AppContext.context), key, defaultValue);
    }

    /**
     * Writes the store to the file: returns once every value put so far is on disk.
     */
    public void save(Context context) {
        file(context).edit().commit();
    }

    /**
     * Reads the file and sets the runtime state from it; what the file does not hold keeps its
     * current value.
     */
    public void load(Context context) {
        final SharedPreferences file = file(context);
        AppConfig.fps = getFloat(file, AppConfig.KEY_FPS, AppConfig.fps);
        // A negative fps means no delay. 60 gives 1000 / 60 = 16. 0 gives Infinity, which the cast
        // turns into Long.MAX_VALUE.
        AppConfig.frameDelayMs = AppConfig.fps < 0 ? 0 : (long) (1000 / AppConfig.fps);
        AppConfig.colorR = getInt(file, AppConfig.KEY_COLOR_R, AppConfig.colorR);
        AppConfig.colorG = getInt(file, AppConfig.KEY_COLOR_G, AppConfig.colorG);
        AppConfig.colorB = getInt(file, AppConfig.KEY_COLOR_B, AppConfig.colorB);
        Background.backgroundScale = getFloat(file, AppConfig.KEY_ZOOM, Background.backgroundScale);
        // Only the index is set; Background.changed stays as it was.
        Background.select(getInt(file, AppConfig.backgroundKey, Background.current()));
        // Read as a plain string, unlike the numeric keys.
        Background.setImagePath(file.getString(AppConfig.KEY_BACKGROUND_IMAGE, Background.imagePath));
    }
}
