// Play Billing stand-in.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    private final int state;
    private final String token;
    boolean acknowledged;

    /**
     * Fields are set directly here; the library builds a purchase from its JSON and signature.
     */
    public Purchase(String productId, int state, String token) {
        this.productId = productId;
        this.state = state;
        this.token = token;
    }

    public List<String> b() {
        return Collections.singletonList(productId);
    }

    public int c() {
        return state;
    }

    public String d() {
        return token;
    }

    public boolean f() {
        return acknowledged;
    }
}
