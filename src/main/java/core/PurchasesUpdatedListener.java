package core;

import java.util.List;

/** Hears the purchases that a purchase flow or a query answered. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List purchases);
}
