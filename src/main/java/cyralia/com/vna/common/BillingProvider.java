package cyralia.com.vna.common;

/**
 * Gives Payment the BillingManager that consumes its purchases.
 */
public interface BillingProvider {
    /**
     * The manager may still be connecting; getBillingClientResponseCode is -1 until set-up ends.
     */
    BillingManager getBillingManager();
}
