// Play Billing stand-in.
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps only a product list, unlike the library's result, which also reports unfetched products.
 */
public class QueryProductDetailsResult {

    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> a() {
        return productDetailsList;
    }
}
