package unnamed;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the billing service, which is not rebuilt: it owns nothing, and every purchase
 * answers unpaid. Only a test's own call to markOwnedForTest makes a product owned.
 */
public class Billing {
    private static final Set<String> owned = new HashSet<>();

    public static synchronized boolean isOwned(String productId) {
        return owned.contains(productId);
    }

    /** Answers whether the product was paid for: never, here. */
    public static boolean purchase(Activity activity, String productId) {
        Log.i("Billing", "purchase of " + productId + " answered unpaid");
        return false;
    }

    public static synchronized void markOwnedForTest(String productId, boolean isOwned) {
        if (isOwned) {
            owned.add(productId);
        } else {
            owned.remove(productId);
        }
    }
}
