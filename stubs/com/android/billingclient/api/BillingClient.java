// Play Billing stand-in: it answers unpaid; only test code adds to the account's purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static final List<Purchase> accountPurchases = new ArrayList<>();

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);

    private BiConsumer<BillingResult, List<Purchase>> purchasesUpdated;
    private boolean ready;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient enablePendingPurchases(PendingPurchasesParams params) {
        return this;
    }

    public BillingClient setListener(BiConsumer<BillingResult, List<Purchase>> listener) {
        purchasesUpdated = listener;
        return this;
    }

    public BillingClient build() {
        return this;
    }

    /**
     * Connects at once and reports OK before returning, whereas the library connects to Play
     * asynchronously.
     */
    public void startConnection(S0.d_2 listener) {
        ready = true;
        listener.a(OK);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Lists every account purchase whatever the params ask for; the library filters by product
     * type.
     */
    public void queryPurchasesAsync(S0.h_2 params, BiConsumer<BillingResult, List<Purchase>> listener) {
        listener.accept(OK, new ArrayList<>(accountPurchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, S0.e_2 listener) {
        listener.a(OK, new QueryProductDetailsResult(Collections.nCopies(params.productList.size(), new ProductDetails())));
    }

    /**
     * Shows no purchase screen: it reports USER_CANCELED with null purchases to the listener at
     * once, then returns OK. The library instead opens Play's purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        purchasesUpdated.accept(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return OK;
    }

    public void acknowledgePurchase(S0.a_2 params, Consumer<BillingResult> listener) {
        for (Purchase purchase : accountPurchases) {
            if (purchase.d().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                listener.accept(OK);
                return;
            }
        }
        listener.accept(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
    }
}
