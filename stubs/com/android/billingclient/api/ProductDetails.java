// Play Billing stand-in.
package com.android.billingclient.api;

public class ProductDetails {
}
