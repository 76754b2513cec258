/*
 * Shared billing answers that BillingClient returns or posts without building new ones. The
 * negative codes are the client's own conditions: not connected, acknowledge unsupported, or
 * timeout.
 */
package core;

/** The billing client's fixed answers. */
public final class BillingResults {
    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult NOT_READY = new BillingResult(-1, "Service not connected.");
    public static final BillingResult NOT_SUPPORTED = new BillingResult(-2, "Acknowledge purchase is not supported.");
    public static final BillingResult TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult EMPTY_TOKEN = new BillingResult(5, "Invalid purchase token.");
    public static final BillingResult ERROR = new BillingResult(6, "Service call failed.");

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private BillingResults() {
    }
}
