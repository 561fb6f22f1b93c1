package unnamed;

/**
 * The full version is premium: it is unlocked only when billing says its product is owned.
 */
public class PremiumStatus {
    public static final String PREMIUM_PRODUCT_ID = "full_version";

    public static boolean isPremium() {
        // Billing is asked on every call. Nothing is cached here.
        return Billing.isOwned(PREMIUM_PRODUCT_ID);
    }
}
