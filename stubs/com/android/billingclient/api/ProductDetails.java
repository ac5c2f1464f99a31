// Stand-in for Play Billing's ProductDetails: a product found by queryProductDetailsAsync.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }
}
