package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt: there are no ads, so init does nothing and no
 * exit ad is ever shown.
 */
public class AdManager {

    public static void init(Activity activity) {
    }

    public static boolean tryShowExitAd() {
        return false;
    }
}
