// Stand-in for the app store's billing service that the app's billing client talks to (no store here): it
// holds the user's purchases as purchase JSON. It answers unpaid: no purchases, and a purchase flow ends
// cancelled. Only test code may set paysPurchases or add owned purchases.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class InAppBillingService {
    public static final List<JSONObject> owned = new ArrayList<>();
    public static boolean paysPurchases;

    private InAppBillingService() {
    }

    /** Purchase JSON strings of the owned products of the type. */
    public static synchronized List<String> getPurchases(String type) {
        List<String> purchases = new ArrayList<>();
        for (JSONObject purchase : owned) {
            if (type.equals(purchase.optString("type"))) {
                purchases.add(purchase.toString());
            }
        }
        return purchases;
    }

    /** Response code and, when paid, the new purchase's JSON: 7 already owned, 1 cancelled (unpaid), 0 paid. */
    public static synchronized Object[] purchase(String productId, String type) throws JSONException {
        for (JSONObject purchase : owned) {
            if (productId.equals(purchase.optString("productId"))) {
                return new Object[]{7, null};
            }
        }
        if (!paysPurchases) {
            return new Object[]{1, null};
        }
        JSONObject purchase = new JSONObject().put("productId", productId).put("type", type)
                .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 1).put("acknowledged", false);
        owned.add(purchase);
        return new Object[]{0, purchase.toString()};
    }

    /** 0 when the token's purchase is now acknowledged, 8 (not owned) when no purchase has it. */
    public static synchronized int acknowledge(String token) throws JSONException {
        for (JSONObject purchase : owned) {
            if (token.equals(purchase.optString("purchaseToken"))) {
                purchase.put("acknowledged", true);
                return 0;
            }
        }
        return 8;
    }
}
