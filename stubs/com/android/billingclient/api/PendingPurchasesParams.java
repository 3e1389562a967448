// Play Billing stand-in.
package com.android.billingclient.api;

public class PendingPurchasesParams {

    /**
     * Returns the params itself, unlike the library, whose newBuilder gives a Builder.
     */
    public static PendingPurchasesParams newBuilder() {
        return new PendingPurchasesParams();
    }

    public PendingPurchasesParams b() {
        return this;
    }

    public PendingPurchasesParams build() {
        return this;
    }
}
