package billing;

/**
 * Told of purchase updates the store broadcasts; the billing client's purchases-updated listener.
 */
public interface PurchaseListener extends core.PurchasesUpdatedListener {
}
