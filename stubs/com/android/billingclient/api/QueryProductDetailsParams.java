// Play Billing stand-in.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {

    List<Product> productList;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    public QueryProductDetailsParams build() {
        return this;
    }

    public static class Product {

        public static Product newBuilder() {
            return new Product();
        }

        /**
         * b and c drop their arguments; the library's builder keeps the product id and type.
         */
        public Product b(String productId) {
            return this;
        }

        public Product c(String productType) {
            return this;
        }

        public Product build() {
            return this;
        }
    }
}
