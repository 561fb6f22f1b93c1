package unnamed;

import java.io.IOException;

/**
 * The wallpaper's background: one of the built-in images in assets (textures/background/
 * background1.jpg and on, current() counting from 0) or an image of the user's own (imagePath,
 * "" for none). The renderer reloads it when changed or imageChanged is set.
 */
public class Background {
    public static final String FOLDER = "textures/background";

    /**
     * Changed from outside only through select (as in SettingsStore.load) and move.
     */
    private static int index = 0;

    public static boolean changed = false;
    public static boolean imageChanged = false;
    public static String imagePath = "";
    public static float backgroundScale = 1f;
    public static float backgroundAlpha = 1f;

    public static int current() {
        return index;
    }

    static void select(int newIndex) {
        index = newIndex;
    }

    /**
     * The number of built-in backgrounds that ship in assets.
     */
    public static int count() {
        try {
            // Every entry in the folder counts as a background. A listing error gives 1.
            return AppContext.context.getAssets().list(FOLDER).length;
        } catch (IOException e) {
            return 1;
        }
    }

    /**
     * Steps to the next or the previous built-in background, wrapping around at both ends.
     */
    public static void move(boolean forward) {
        final int count = count();
        // Adding count − 1 instead of subtracting 1 keeps the sum non-negative, since Java's %
        // keeps the sign. With count 3, going back from 0 gives (0 + 2) % 3 = 2, and going forward
        // from 2 gives 0.
        index = (index + (forward ? 1 : count - 1)) % count;
    }

    public static void setImagePath(String path) {
        imagePath = path;
    }
}
